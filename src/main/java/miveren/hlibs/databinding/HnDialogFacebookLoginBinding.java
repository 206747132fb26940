/*
 * Wraps the view tree inflated from R.layout.hn_dialog_facebook_login so callers reach its WebView
 * and FrameLayout through typed final fields instead of repeated lookups. Both inflate overloads
 * end in bind, which resolves each child by ID and either builds the binding or throws, naming the
 * first absent ID. The root must be a CoordinatorLayout, or the cast in bind fails with
 * ClassCastException.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnDialogFacebookLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the child found under R.id.layout; bind looks it up by that ID, not by one matching this
   * field's name.
   */
  @NonNull
  public final FrameLayout layout_2;

  @NonNull
  public final WebView webview;

  private HnDialogFacebookLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout layout_2, @NonNull WebView webview) {
    this.rootView = rootView;
    this.layout_2 = layout_2;
    this.webview = webview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnDialogFacebookLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnDialogFacebookLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params and the
    // returned view is the layout root, not the parent. Attaching happens through the addView
    // below, and a null parent with attachToParent true fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.hn_dialog_facebook_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnDialogFacebookLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out to one shared error path, with id still holding the ID that
    // came back empty.
    missingId: {
      id = R.id.layout;
      FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new HnDialogFacebookLoginBinding((CoordinatorLayout) rootView, layout, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
