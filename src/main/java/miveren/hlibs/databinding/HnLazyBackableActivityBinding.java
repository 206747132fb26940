/*
 * Binds R.layout.hn_lazy_backable_activity, whose root LinearLayout is exposed both through
 * getRoot and as drawerLayout. No child lookups happen, so bind can fail only on a null root or a
 * root that is not a LinearLayout.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnLazyBackableActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout object as rootView; bind never looks it up by ID.
   */
  @NonNull
  public final LinearLayout drawerLayout;

  private HnLazyBackableActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnLazyBackableActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnLazyBackableActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hn_lazy_backable_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnLazyBackableActivityBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null argument at runtime, and casting null would
    // succeed, so without this check a binding with null fields could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here; there is no missing-ID path, because
    // nothing is searched.
    LinearLayout drawerLayout = (LinearLayout) rootView;
    return new HnLazyBackableActivityBinding((LinearLayout) rootView, drawerLayout);
  }
}
