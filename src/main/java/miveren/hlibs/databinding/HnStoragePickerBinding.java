/*
 * Holds the views of the hn_storage_picker layout, a LinearLayout root with one RecyclerView. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up the RecyclerView
 * by id and throws a NullPointerException naming hn_rv_list_storages if it is not there.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnStoragePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hnRvListStorages;

  private HnStoragePickerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView hnRvListStorages) {
    this.rootView = rootView;
    this.hnRvListStorages = hnRvListStorages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnStoragePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnStoragePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent without
    // adding it; adding happens next, only on request.
    View root = inflater.inflate(R.layout.hn_storage_picker, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnStoragePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.hn_rv_list_storages;
      RecyclerView hnRvListStorages = ViewBindings.findChildViewById(rootView, id);
      if (hnRvListStorages == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new HnStoragePickerBinding((LinearLayout) rootView, hnRvListStorages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
