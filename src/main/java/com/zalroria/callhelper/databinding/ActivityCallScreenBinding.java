/*
 * Gives typed access to the four views of the call screen layout. inflate builds the view tree
 * from the layout and hands its root to bind, which looks up each child by id and either returns a
 * binding holding them or throws, naming the first id it could not find. getRoot returns the top
 * LinearLayout, which an activity can pass to setContentView.
 */
package com.zalroria.callhelper.databinding;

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
import com.zalroria.callhelper.R;

/** Binds R.layout.activity_call_screen, in the form of the generated view bindings. */
public final class ActivityCallScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEndCall;

  @NonNull
  public final TextView textDevice;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final TextView textTitle;

  private ActivityCallScreenBinding(@NonNull LinearLayout rootView, @NonNull Button btnEndCall, @NonNull TextView textDevice, @NonNull TextView textNumber, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnEndCall = btnEndCall;
    this.textDevice = textDevice;
    this.textNumber = textNumber;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached, so parent only supplies layout parameters. Attaching
    // is left to the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_call_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id first, so a break out of this labelled block leaves id at
    // the view that was missing. Views are checked in the order button, device, number, title.
    missingId: {
      id = R.id.btn_end_call;
      Button btnEndCall = ViewBindings.findChildViewById(rootView, id);
      if (btnEndCall == null) {
        break missingId;
      }

      id = R.id.text_device;
      TextView textDevice = ViewBindings.findChildViewById(rootView, id);
      if (textDevice == null) {
        break missingId;
      }

      id = R.id.text_number;
      TextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; bind on any other kind of view
      // throws ClassCastException.
      return new ActivityCallScreenBinding((LinearLayout) rootView, btnEndCall, textDevice, textNumber, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
