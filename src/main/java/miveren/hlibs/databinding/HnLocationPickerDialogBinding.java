/*
 * Holds the views of the hn_location_picker_dialog layout: a LinearLayout root with a RecyclerView
 * and two buttons. Both inflate overloads inflate the layout and pass its root to bind. bind looks
 * up the RecyclerView, then the AppCompatButton, then the Button. It stops at the first one that
 * is absent and throws a NullPointerException that names it.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnLocationPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hnRecyleviewListsaveLocation;

  @NonNull
  public final AppCompatButton hnlibsBtnAddMoreLocation;

  @NonNull
  public final Button hnlibsBtnGetlocation;

  private HnLocationPickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView hnRecyleviewListsaveLocation,
      @NonNull AppCompatButton hnlibsBtnAddMoreLocation, @NonNull Button hnlibsBtnGetlocation) {
    this.rootView = rootView;
    this.hnRecyleviewListsaveLocation = hnRecyleviewListsaveLocation;
    this.hnlibsBtnAddMoreLocation = hnlibsBtnAddMoreLocation;
    this.hnlibsBtnGetlocation = hnlibsBtnGetlocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnLocationPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the caller adds the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnLocationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hn_location_picker_dialog, parent, false);
    // With attachToParent true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnLocationPickerDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order and each overwrites id. A layout lacking both buttons
    // therefore reports hnlibs_btnAddMoreLocation, the first one checked.
    missingId: {
      id = R.id.hn_recyleview_listsave_location;
      RecyclerView hnRecyleviewListsaveLocation = ViewBindings.findChildViewById(rootView, id);
      if (hnRecyleviewListsaveLocation == null) {
        break missingId;
      }

      id = R.id.hnlibs_btnAddMoreLocation;
      // The found view is cast to the declared variable type, so a view with this id that is not
      // an AppCompatButton fails with ClassCastException rather than the missing-id error.
      AppCompatButton hnlibsBtnAddMoreLocation = ViewBindings.findChildViewById(rootView, id);
      if (hnlibsBtnAddMoreLocation == null) {
        break missingId;
      }

      id = R.id.hnlibs_btnGetlocation;
      Button hnlibsBtnGetlocation = ViewBindings.findChildViewById(rootView, id);
      if (hnlibsBtnGetlocation == null) {
        break missingId;
      }

      return new HnLocationPickerDialogBinding((LinearLayout) rootView,
          hnRecyleviewListsaveLocation, hnlibsBtnAddMoreLocation, hnlibsBtnGetlocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
