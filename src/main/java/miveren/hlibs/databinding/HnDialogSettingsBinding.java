/*
 * Binds R.layout.hn_dialog_settings, giving callers direct fields for two SwitchCompat toggles, a
 * button, a nested LinearLayout and three text views. Inflation goes through inflate, which always
 * defers to bind, so the field set is fixed by the seven lookups there. bind walks the IDs in a
 * fixed order and stops at the first one it cannot find, reporting its resource name in a
 * NullPointerException. The root cast requires a LinearLayout at the top of the layout.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnDialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout nested inside the root, separate from rootView, found by
   * R.id.hn_block_change_location.
   */
  @NonNull
  public final LinearLayout hnBlockChangeLocation;

  @NonNull
  public final Button hnBtnChangeLocation;

  @NonNull
  public final SwitchCompat swAutotheme;

  @NonNull
  public final SwitchCompat swDarktheme;

  /**
   * Typed as a plain TextView, unlike textView14 and txtdefpath. The matching layout element may
   * therefore be any TextView, while those two must be AppCompatTextView or a subclass.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final AppCompatTextView textView14;

  @NonNull
  public final AppCompatTextView txtdefpath;

  private HnDialogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hnBlockChangeLocation, @NonNull Button hnBtnChangeLocation,
      @NonNull SwitchCompat swAutotheme, @NonNull SwitchCompat swDarktheme,
      @NonNull TextView textView11, @NonNull AppCompatTextView textView14,
      @NonNull AppCompatTextView txtdefpath) {
    this.rootView = rootView;
    this.hnBlockChangeLocation = hnBlockChangeLocation;
    this.hnBtnChangeLocation = hnBtnChangeLocation;
    this.swAutotheme = swAutotheme;
    this.swDarktheme = swDarktheme;
    this.textView11 = textView11;
    this.textView14 = textView14;
    this.txtdefpath = txtdefpath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnDialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnDialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only to build layout params here; the root joins parent solely
    // through the explicit addView that follows.
    View root = inflater.inflate(R.layout.hn_dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnDialogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The ID is written to id before each search, so the shared failure path after this block
    // knows which of the seven views was absent.
    missingId: {
      id = R.id.hn_block_change_location;
      LinearLayout hnBlockChangeLocation = ViewBindings.findChildViewById(rootView, id);
      if (hnBlockChangeLocation == null) {
        break missingId;
      }

      id = R.id.hn_btnChangeLocation;
      Button hnBtnChangeLocation = ViewBindings.findChildViewById(rootView, id);
      if (hnBtnChangeLocation == null) {
        break missingId;
      }

      id = R.id.sw_autotheme;
      SwitchCompat swAutotheme = ViewBindings.findChildViewById(rootView, id);
      if (swAutotheme == null) {
        break missingId;
      }

      id = R.id.sw_darktheme;
      SwitchCompat swDarktheme = ViewBindings.findChildViewById(rootView, id);
      if (swDarktheme == null) {
        break missingId;
      }

      id = R.id.textView11;
      // findChildViewById's generic result is cast to the declared type on assignment, so a view
      // with this ID but an incompatible class throws ClassCastException rather than the
      // missing-ID error.
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView14;
      AppCompatTextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.txtdefpath;
      AppCompatTextView txtdefpath = ViewBindings.findChildViewById(rootView, id);
      if (txtdefpath == null) {
        break missingId;
      }

      // Built only once all seven lookups succeeded, so every NonNull field is really filled.
      return new HnDialogSettingsBinding((LinearLayout) rootView, hnBlockChangeLocation,
          hnBtnChangeLocation, swAutotheme, swDarktheme, textView11, textView14, txtdefpath);
    }
    // The numeric ID is resolved to its resource name so the message reads as package:id/name, for
    // example the name of sw_darktheme if that switch is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
