/*
 * Binds R.layout.hn_item_list_storage, a CardView root holding a radio button and two text views.
 * inflate always hands its result to bind, which uses the root itself as cardView and then looks
 * up the three children in order. The first absent child stops the search and produces a
 * NullPointerException that names its ID.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnItemListStorageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same CardView instance as rootView, because bind takes it from the root cast
   * instead of an ID lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatRadioButton hnRdPicked;

  @NonNull
  public final TextView hnTvPath;

  @NonNull
  public final TextView hnTvTitle;

  private HnItemListStorageBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull AppCompatRadioButton hnRdPicked, @NonNull TextView hnTvPath,
      @NonNull TextView hnTvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.hnRdPicked = hnRdPicked;
    this.hnTvPath = hnTvPath;
    this.hnTvTitle = hnTvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnItemListStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnItemListStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added below, and
    // a null parent in that case throws there.
    View root = inflater.inflate(R.layout.hn_item_list_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnItemListStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any child is checked.
      CardView cardView = (CardView) rootView;

      // Set before searching, so if hn_rd_picked is absent the error names it rather than a later
      // ID.
      id = R.id.hn_rd_picked;
      AppCompatRadioButton hnRdPicked = ViewBindings.findChildViewById(rootView, id);
      if (hnRdPicked == null) {
        break missingId;
      }

      id = R.id.hn_tv_path;
      TextView hnTvPath = ViewBindings.findChildViewById(rootView, id);
      if (hnTvPath == null) {
        break missingId;
      }

      id = R.id.hn_tv_title;
      TextView hnTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (hnTvTitle == null) {
        break missingId;
      }

      // Both the first and second arguments refer to the same root view; one is exposed through
      // getRoot and the other as the public cardView field.
      return new HnItemListStorageBinding((CardView) rootView, cardView, hnRdPicked, hnTvPath,
          hnTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
