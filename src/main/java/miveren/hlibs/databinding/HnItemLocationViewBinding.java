/*
 * Binds R.layout.hn_item_location_view, a CardView root with two text views. The root is cast once
 * and reused as cardView, then textViewAddress and textViewLabel are found by ID in that order.
 * Every path, including both inflate overloads, goes through bind, so a layout missing either text
 * view throws a NullPointerException that names the absent ID.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnItemLocationViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same CardView object that getRoot returns.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewLabel;

  private HnItemLocationViewBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView textViewAddress, @NonNull TextView textViewLabel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.textViewAddress = textViewAddress;
    this.textViewLabel = textViewLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnItemLocationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnItemLocationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the CardView itself; when
    // attachToParent is true, parent must be non-null or the addView below fails.
    View root = inflater.inflate(R.layout.hn_item_location_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnItemLocationViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast ahead of the lookups, so a non-CardView root throws ClassCastException even if both
      // text views exist.
      CardView cardView = (CardView) rootView;

      // The order of lookups decides which ID is reported: if both text views are absent, only
      // textViewAddress appears in the message.
      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewLabel;
      TextView textViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabel == null) {
        break missingId;
      }

      return new HnItemLocationViewBinding((CardView) rootView, cardView, textViewAddress,
          textViewLabel);
    }
    // getResourceName gives the package-qualified name of the missing ID for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
