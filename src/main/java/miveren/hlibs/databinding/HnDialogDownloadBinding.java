/*
 * View binding for hn_dialog_download: a LinearLayout root holding the Buttons btnCancel and
 * btnUpdate, a ProgressBar and the TextView textViewDesc. inflate builds the tree and hands it to
 * bind, which finds the four children in that order and stops at the first missing one with a
 * NullPointerException naming its resource. The binding only stores the views and sets no text,
 * progress or click handlers.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnDialogDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewDesc;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private HnDialogDownloadBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnUpdate, @NonNull ProgressBar progressBar,
      @NonNull TextView textViewDesc) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.progressBar = progressBar;
    this.textViewDesc = textViewDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnDialogDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnDialogDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through the explicit addView, so parent must be non-null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.hn_dialog_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnDialogDownloadBinding bind(@NonNull View rootView) {
    // One shared id variable feeds both the lookup and the error message, so the two always match
    // for each of the four views.
    int id = R.id.btnCancel;
    Button btnCancel = ViewBindings.findChildViewById(rootView, id);
    if (btnCancel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.btnUpdate;
    Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
    if (btnUpdate == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.progressBar;
    // A view with this id that is not a ProgressBar throws ClassCastException at this assignment.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.textViewDesc;
    TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
    if (textViewDesc == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast last, so a root that is not a LinearLayout throws only after all four
    // children were found.
    return new HnDialogDownloadBinding((LinearLayout) rootView, btnCancel, btnUpdate, progressBar,
        textViewDesc);
  }
}
