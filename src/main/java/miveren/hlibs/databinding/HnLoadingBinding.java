/*
 * Holds the views of the hn_loading layout: a FrameLayout root with an ImageView and two
 * TextViews. The inflate overloads both end in bind, which finds the three children by id in a
 * fixed order. It builds the object only if all three exist, and otherwise throws with the name of
 * the first one missing.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView hnImageView;

  @NonNull
  public final TextView hnTextviewLoading;

  @NonNull
  public final TextView hnTextviewLoadingWarnning;

  private HnLoadingBinding(@NonNull FrameLayout rootView, @NonNull ImageView hnImageView,
      @NonNull TextView hnTextviewLoading, @NonNull TextView hnTextviewLoadingWarnning) {
    this.rootView = rootView;
    this.hnImageView = hnImageView;
    this.hnTextviewLoading = hnTextviewLoading;
    this.hnTextviewLoadingWarnning = hnTextviewLoadingWarnning;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params. Attaching is done separately
    // below when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.hn_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so at the throw it holds the id that came back null.
    // If hn_image_view is found but hn_textview_loading is not, the message names
    // hn_textview_loading and the third lookup never runs.
    missingId: {
      id = R.id.hn_image_view;
      ImageView hnImageView = ViewBindings.findChildViewById(rootView, id);
      if (hnImageView == null) {
        break missingId;
      }

      id = R.id.hn_textview_loading;
      TextView hnTextviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (hnTextviewLoading == null) {
        break missingId;
      }

      id = R.id.hn_textview_loading_warnning;
      TextView hnTextviewLoadingWarnning = ViewBindings.findChildViewById(rootView, id);
      if (hnTextviewLoadingWarnning == null) {
        break missingId;
      }

      // Casting a root that is not a FrameLayout throws ClassCastException.
      return new HnLoadingBinding((FrameLayout) rootView, hnImageView, hnTextviewLoading,
          hnTextviewLoadingWarnning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
