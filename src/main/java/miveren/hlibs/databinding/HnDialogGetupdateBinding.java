/*
 * Binds R.layout.hn_dialog_getupdate, exposing three buttons, a progress bar and two text views as
 * final fields that are resolved once. Callers create it through either inflate overload, or wrap
 * an existing tree with bind. All paths end in bind, which checks the six IDs in declaration order
 * and throws for the first one missing. The root is cast to LinearLayout, so the layout's top
 * element must be one.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnDialogGetupdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSkipt;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textDesc;

  @NonNull
  public final AppCompatTextView txtSize;

  private HnDialogGetupdateBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSkipt, @NonNull Button btnUpdate, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView textDesc, @NonNull AppCompatTextView txtSize) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSkipt = btnSkipt;
    this.btnUpdate = btnUpdate;
    this.progressBar = progressBar;
    this.textDesc = textDesc;
    this.txtSize = txtSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnDialogGetupdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is added to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnDialogGetupdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. Passing true would make the
    // inflater return the parent, so bind would be searching the wrong view. Attachment is done
    // explicitly below instead.
    View root = inflater.inflate(R.layout.hn_dialog_getupdate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnDialogGetupdateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view. Because the order is fixed, if btnCancel and txtSize are both absent, only btnCancel
    // is reported.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSkipt;
      Button btnSkipt = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipt == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textDesc;
      AppCompatTextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      id = R.id.txtSize;
      AppCompatTextView txtSize = ViewBindings.findChildViewById(rootView, id);
      if (txtSize == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which is why every field can be
      // marked NonNull.
      return new HnDialogGetupdateBinding((LinearLayout) rootView, btnCancel, btnSkipt, btnUpdate,
          progressBar, textDesc, txtSize);
    }
    // getResourceName turns the integer ID into its full package:type/entry name for the message.
    // For an ID these resources do not know, this call would throw Resources.NotFoundException
    // instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
