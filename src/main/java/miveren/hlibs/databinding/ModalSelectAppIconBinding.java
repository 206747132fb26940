/*
 * Gives typed access to the modal_select_app_icon layout: a LinearLayout root with a
 * MaterialCardView (cardWarning) and a ChipGroup (chipGroup). The inflate overloads build the tree
 * and hand its root to bind. bind searches the tree for both IDs and returns a binding, or throws
 * naming the view it could not find.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

import miveren.hlibs.R;

public final class ModalSelectAppIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardWarning;

  @NonNull
  public final ChipGroup chipGroup;

  private ModalSelectAppIconBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardWarning, @NonNull ChipGroup chipGroup) {
    this.rootView = rootView;
    this.cardWarning = cardWarning;
    this.chipGroup = chipGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalSelectAppIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalSelectAppIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the layout root, which bind expects; attaching to
    // parent is a separate, optional step.
    View root = inflater.inflate(R.layout.modal_select_app_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalSelectAppIconBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first. A missing view breaks out of the block with id still
    // set, and the lines after the block turn that into the error.
    missingId: {
      id = R.id.card_warning;
      MaterialCardView cardWarning = ViewBindings.findChildViewById(rootView, id);
      if (cardWarning == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      return new ModalSelectAppIconBinding((LinearLayout) rootView, cardWarning, chipGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
