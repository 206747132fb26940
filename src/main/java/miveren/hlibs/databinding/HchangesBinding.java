/*
 * View binding for the hchanges layout: a CoordinatorLayout root containing one TextView with id
 * htextview_changes. inflate builds the tree and hands it to bind, which finds that TextView and
 * fails at once if it is absent.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HchangesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView htextviewChanges;

  private HchangesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView htextviewChanges) {
    this.rootView = rootView;
    this.htextviewChanges = htextviewChanges;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HchangesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HchangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached. When attachToParent is true, parent is required and receives
    // the view through addView.
    View root = inflater.inflate(R.layout.hchanges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HchangesBinding bind(@NonNull View rootView) {
    int id = R.id.htextview_changes;
    // findChildViewById searches the root's descendants. A null result throws a
    // NullPointerException naming the missing resource.
    TextView htextviewChanges = ViewBindings.findChildViewById(rootView, id);
    if (htextviewChanges == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the root is not a CoordinatorLayout.
    return new HchangesBinding((CoordinatorLayout) rootView, htextviewChanges);
  }
}
