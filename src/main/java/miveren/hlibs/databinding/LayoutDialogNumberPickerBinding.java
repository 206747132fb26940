/*
 * Gives typed access to the layout_dialog_number_picker layout: a LinearLayout root containing a
 * TextInputLayout (textField) and a TextInputEditText (textNumber). The inflate overloads produce
 * the view tree and pass its root to bind. bind resolves both children by ID and either returns a
 * binding or throws naming the first missing view.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import miveren.hlibs.R;

public final class LayoutDialogNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout textField;

  @NonNull
  public final TextInputEditText textNumber;

  private LayoutDialogNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout textField, @NonNull TextInputEditText textNumber) {
    this.rootView = rootView;
    this.textField = textField;
    this.textNumber = textNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand so that inflate returns this layout's root, not the
    // parent; parent can still supply layout params.
    View root = inflater.inflate(R.layout.layout_dialog_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // textField is looked up first, so if both views are absent the error names textField.
      id = R.id.textField;
      TextInputLayout textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.text_number;
      TextInputEditText textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      return new LayoutDialogNumberPickerBinding((LinearLayout) rootView, textField, textNumber);
    }
    // Converts the numeric ID left in id into its resource name for the message, for example a
    // name ending in id/text_number when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
