/*
 * Binds R.layout.hn_item_one_input_password, a LinearLayout root with a single EditText. It has
 * the same field and the same lookup of R.id.editText as the one-input binding; the two differ
 * only in the layout resource they inflate. If that EditText is absent, bind throws with the
 * resource name of R.id.editText.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnItemOneInputPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from R.id.editText, the same ID the one-input binding uses; the two do not conflict
   * because each search only covers its own inflated tree.
   */
  @NonNull
  public final EditText editText;

  private HnItemOneInputPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editText) {
    this.rootView = rootView;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnItemOneInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnItemOneInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so inflate returns it directly and it is added to
    // parent only through the explicit addView.
    View root = inflater.inflate(R.layout.hn_item_one_input_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnItemOneInputPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root cast runs after the EditText is found, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new HnItemOneInputPasswordBinding((LinearLayout) rootView, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
