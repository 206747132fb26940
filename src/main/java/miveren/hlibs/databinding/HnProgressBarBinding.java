/*
 * Wraps the hn_progress_bar layout, whose root is itself the ProgressBar. bind therefore needs no
 * child lookups and fails only on a null or non-ProgressBar root.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnProgressBarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  /**
   * Same object as getRoot(); bind assigns the cast root to both fields.
   */
  @NonNull
  public final ProgressBar progressBar;

  private HnProgressBarBinding(@NonNull ProgressBar rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static HnProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hn_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnProgressBarBinding bind(@NonNull View rootView) {
    // With no ids to look up, a null root is reported here, with the message rootView, instead of
    // through a failed lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProgressBar throws ClassCastException.
    ProgressBar progressBar = (ProgressBar) rootView;

    return new HnProgressBarBinding((ProgressBar) rootView, progressBar);
  }
}
