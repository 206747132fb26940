/*
 * View binding for hn_bt_devices: a LinearLayout root with a ListView hnRvListDevices and a
 * FrameLayout layout. bind finds the list first, then the frame, and throws a NullPointerException
 * with the resource name for whichever is missing first.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnBtDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView hnRvListDevices;

  @NonNull
  public final FrameLayout layout;

  private HnBtDevicesBinding(@NonNull LinearLayout rootView, @NonNull ListView hnRvListDevices,
      @NonNull FrameLayout layout) {
    this.rootView = rootView;
    this.hnRvListDevices = hnRvListDevices;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnBtDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnBtDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only if attachToParent is true, so a null parent is
    // allowed only when it is false.
    View root = inflater.inflate(R.layout.hn_bt_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnBtDevicesBinding bind(@NonNull View rootView) {
    int id = R.id.hnRvListDevices;
    // The view is bound as a ListView. A view of another class under this id throws
    // ClassCastException at this assignment.
    ListView hnRvListDevices = ViewBindings.findChildViewById(rootView, id);
    if (hnRvListDevices == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.layout;
    // A FrameLayout is required under the id layout. A missing view throws NullPointerException,
    // and a view of another class throws ClassCastException.
    FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
    if (layout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast runs only after both lookups have succeeded.
    return new HnBtDevicesBinding((LinearLayout) rootView, hnRvListDevices, layout);
  }
}
