/*
 * Binds R.layout.hn_file_selector, whose root ScrollView holds a single RecyclerView exposed as
 * rcListFiles. Both inflate overloads pass the new root to bind, which finds the RecyclerView by
 * ID, casts the root and either returns the binding or throws with the missing ID's resource name.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnFileSelectorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView rcListFiles;

  private HnFileSelectorBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView rcListFiles) {
    this.rootView = rootView;
    this.rcListFiles = rcListFiles;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnFileSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnFileSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to the addView below, so the inflater returns the ScrollView
    // itself and bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.hn_file_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnFileSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is absent, id already holds R.id.rcListFiles for the error
      // message.
      id = R.id.rcListFiles;
      RecyclerView rcListFiles = ViewBindings.findChildViewById(rootView, id);
      if (rcListFiles == null) {
        break missingId;
      }

      // The cast runs only after the child lookup succeeds, so a wrong root type surfaces as
      // ClassCastException rather than the missing-ID error.
      return new HnFileSelectorBinding((ScrollView) rootView, rcListFiles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
