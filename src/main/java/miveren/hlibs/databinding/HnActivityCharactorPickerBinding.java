/*
 * View binding for the hn_activity_charactor_picker layout, whose only exposed view is its
 * RelativeLayout root. inflate creates the tree, and bind wraps it without any child lookups.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnActivityCharactorPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout hnActivityCharactorPicker;

  private HnActivityCharactorPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout hnActivityCharactorPicker) {
    this.rootView = rootView;
    this.hnActivityCharactorPicker = hnActivityCharactorPicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnActivityCharactorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnActivityCharactorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the explicit addView, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.hn_activity_charactor_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnActivityCharactorPickerBinding bind(@NonNull View rootView) {
    // A null root throws here with a clear message, instead of failing at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // hnActivityCharactorPicker and getRoot refer to the same RelativeLayout. Any other root type
    // throws ClassCastException.
    RelativeLayout hnActivityCharactorPicker = (RelativeLayout) rootView;

    return new HnActivityCharactorPickerBinding((RelativeLayout) rootView,
        hnActivityCharactorPicker);
  }
}
