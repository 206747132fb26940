/*
 * View binding for the appbar_back layout, whose root is a BottomAppBar holding a MaterialToolbar
 * with id toolbar. inflate builds the view tree and hands it to bind, which finds the toolbar and
 * wraps both views in one object.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;

import miveren.hlibs.R;

public final class AppbarBackBinding implements ViewBinding {
  @NonNull
  private final BottomAppBar rootView;

  @NonNull
  public final BottomAppBar appBar;

  @NonNull
  public final MaterialToolbar toolbar;

  private AppbarBackBinding(@NonNull BottomAppBar rootView, @NonNull BottomAppBar appBar,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public BottomAppBar getRoot() {
    return rootView;
  }

  @NonNull
  public static AppbarBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppbarBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.appbar_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppbarBackBinding bind(@NonNull View rootView) {
    // The root is the app bar itself, so appBar and getRoot return the same view. A root of any
    // other type throws ClassCastException.
    BottomAppBar appBar = (BottomAppBar) rootView;

    int id = R.id.toolbar;
    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    // A layout without the toolbar id fails here, and the message carries the full resource name.
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new AppbarBackBinding((BottomAppBar) rootView, appBar, toolbar);
  }
}
