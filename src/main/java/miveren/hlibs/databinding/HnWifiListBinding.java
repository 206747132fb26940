/*
 * Gives typed access to the hn_wifi_list layout, whose root view is a DrawerLayout. The inflate
 * overloads create the view tree and pass its root to bind, which wraps it in a new binding.
 * getRoot and the drawerLayout field both return that same root.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnWifiListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  private HnWifiListBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnWifiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params only. The view is
    // added afterwards, and only when requested.
    View root = inflater.inflate(R.layout.hn_wifi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnWifiListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is made: the root itself is the bound view, so a root of any other type
    // fails here with ClassCastException.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    return new HnWifiListBinding((DrawerLayout) rootView, drawerLayout);
  }
}
