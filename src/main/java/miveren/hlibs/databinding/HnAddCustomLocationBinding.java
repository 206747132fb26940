/*
 * View binding for hn_add_custom_location, a ScrollView form with eight required views: two
 * Buttons, an ImageButton, four EditTexts for address, label, latitude and longitude, and a
 * TextView. inflate creates the tree and passes it to bind, which finds each view by id in a fixed
 * order and throws as soon as one is missing. The resulting object holds only final references to
 * the views found at bind time.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnAddCustomLocationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnInstallMyplaces;

  @NonNull
  public final ImageButton buttonLoadloc;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final EditText hnEditextAddress;

  @NonNull
  public final EditText hnEditextLabel;

  @NonNull
  public final EditText hnEditextLatitude;

  @NonNull
  public final EditText hnEditextLongitude;

  @NonNull
  public final TextView textView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private HnAddCustomLocationBinding(@NonNull ScrollView rootView,
      @NonNull Button btnInstallMyplaces, @NonNull ImageButton buttonLoadloc,
      @NonNull Button buttonSave, @NonNull EditText hnEditextAddress,
      @NonNull EditText hnEditextLabel, @NonNull EditText hnEditextLatitude,
      @NonNull EditText hnEditextLongitude, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnInstallMyplaces = btnInstallMyplaces;
    this.buttonLoadloc = buttonLoadloc;
    this.buttonSave = buttonSave;
    this.hnEditextAddress = hnEditextAddress;
    this.hnEditextLabel = hnEditextLabel;
    this.hnEditextLatitude = hnEditextLatitude;
    this.hnEditextLongitude = hnEditextLongitude;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnAddCustomLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnAddCustomLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added with addView only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.hn_add_custom_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnAddCustomLocationBinding bind(@NonNull View rootView) {
    // Lookups run in this order, so when several ids are absent the exception names the first in
    // sequence, for example btn_install_myplaces before buttonLoadloc.
    int id = R.id.btn_install_myplaces;
    Button btnInstallMyplaces = ViewBindings.findChildViewById(rootView, id);
    if (btnInstallMyplaces == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.buttonLoadloc;
    // buttonLoadloc is typed as ImageButton. If the layout gives this id a view of another class,
    // the assignment throws ClassCastException instead of the missing-view error.
    ImageButton buttonLoadloc = ViewBindings.findChildViewById(rootView, id);
    if (buttonLoadloc == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.buttonSave;
    Button buttonSave = ViewBindings.findChildViewById(rootView, id);
    if (buttonSave == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The four EditTexts are only found here. Their text is never read or checked, so callers must
    // parse latitude and longitude themselves.
    id = R.id.hn_editext_address;
    EditText hnEditextAddress = ViewBindings.findChildViewById(rootView, id);
    if (hnEditextAddress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.hn_editext_label;
    EditText hnEditextLabel = ViewBindings.findChildViewById(rootView, id);
    if (hnEditextLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.hn_editext_latitude;
    EditText hnEditextLatitude = ViewBindings.findChildViewById(rootView, id);
    if (hnEditextLatitude == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.hn_editext_longitude;
    EditText hnEditextLongitude = ViewBindings.findChildViewById(rootView, id);
    if (hnEditextLongitude == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This is the last required view. The binding is built only after all eight lookups succeed.
    id = R.id.textView;
    TextView textView = ViewBindings.findChildViewById(rootView, id);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The ScrollView cast comes last, so a wrong root type shows up only after every child lookup
    // has succeeded.
    return new HnAddCustomLocationBinding((ScrollView) rootView, btnInstallMyplaces, buttonLoadloc,
        buttonSave, hnEditextAddress, hnEditextLabel, hnEditextLatitude, hnEditextLongitude,
        textView);
  }
}
