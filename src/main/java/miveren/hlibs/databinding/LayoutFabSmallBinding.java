/*
 * Gives typed access to the layout_fab_small layout, whose root is itself a FloatingActionButton.
 * Either inflate overload builds the view and passes it to bind, which stores that one view as
 * both root and btnFab.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import miveren.hlibs.R;

public final class LayoutFabSmallBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton btnFab;

  private LayoutFabSmallBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton btnFab) {
    this.rootView = rootView;
    this.btnFab = btnFab;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFabSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFabSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the button itself rather than parent. It is added
    // to parent below only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_fab_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFabSmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root doubles as the button, so no child lookup is made; any other view type
    // fails this cast.
    FloatingActionButton btnFab = (FloatingActionButton) rootView;

    return new LayoutFabSmallBinding((FloatingActionButton) rootView, btnFab);
  }
}
