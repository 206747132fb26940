/*
 * Holds the views of the hn_setting_templates layout: a LinearLayout root with a Button and a
 * TextView. The inflate overloads inflate the layout and pass the root to bind. bind resolves
 * btnOtherSettings and then textViewShowMoreQuote by id, and throws a NullPointerException naming
 * the first one not found.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnSettingTemplatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOtherSettings;

  @NonNull
  public final TextView textViewShowMoreQuote;

  private HnSettingTemplatesBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOtherSettings, @NonNull TextView textViewShowMoreQuote) {
    this.rootView = rootView;
    this.btnOtherSettings = btnOtherSettings;
    this.textViewShowMoreQuote = textViewShowMoreQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnSettingTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnSettingTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The view joins parent below when attachToParent is true,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.hn_setting_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnSettingTemplatesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out skips the constructor call and leaves id at the failed lookup. A missing
    // btnOtherSettings is reported even if the TextView is also absent.
    missingId: {
      id = R.id.btnOtherSettings;
      Button btnOtherSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherSettings == null) {
        break missingId;
      }

      id = R.id.textViewShowMoreQuote;
      TextView textViewShowMoreQuote = ViewBindings.findChildViewById(rootView, id);
      if (textViewShowMoreQuote == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new HnSettingTemplatesBinding((LinearLayout) rootView, btnOtherSettings,
          textViewShowMoreQuote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
