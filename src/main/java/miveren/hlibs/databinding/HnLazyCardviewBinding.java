/*
 * Binds R.layout.hn_lazy_cardview, a MaterialCardView root with two AppCompatTextView children.
 * bind reuses the root as cardView, then looks up textView and textView1 in that order. The first
 * one absent stops the search and is named in the NullPointerException. inflate in both forms ends
 * in bind, so this lookup always runs on a fresh layout.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import miveren.hlibs.R;

public final class HnLazyCardviewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same MaterialCardView instance that getRoot returns.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView textView1;

  private HnLazyCardviewBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull AppCompatTextView textView,
      @NonNull AppCompatTextView textView1) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.textView = textView;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnLazyCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnLazyCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the card itself; the addView below handles
    // attachToParent, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.hn_lazy_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnLazyCardviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root of another type throws ClassCastException before either text view is
      // checked.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // id is updated before each search; if textView is absent, the error names it even when
      // textView1 is also absent.
      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView1;
      AppCompatTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      return new HnLazyCardviewBinding((MaterialCardView) rootView, cardView, textView, textView1);
    }
    // The integer ID is turned into its package-qualified resource name so the exception text
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
