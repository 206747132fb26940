/*
 * Binds R.layout.hn_lazy_content, whose root FrameLayout is also exposed as layout_2. bind does no
 * ID lookups: it rejects a null root and casts the root, so a non-FrameLayout root throws
 * ClassCastException.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnLazyContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout object as rootView; it is taken from the cast root, not found
   * by ID.
   */
  @NonNull
  public final FrameLayout layout_2;

  private HnLazyContentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout_2) {
    this.rootView = rootView;
    this.layout_2 = layout_2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnLazyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnLazyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hn_lazy_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnLazyContentBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this explicit check is what stops a binding from holding a
    // null root and a null layout_2.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The only check on the root's type: a layout whose top element is not a FrameLayout fails
    // here.
    FrameLayout layout_2 = (FrameLayout) rootView;
    return new HnLazyContentBinding((FrameLayout) rootView, layout_2);
  }
}
