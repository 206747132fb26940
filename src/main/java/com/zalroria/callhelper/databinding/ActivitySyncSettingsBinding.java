/*
 * Gives typed access to the sync settings layout: toolbar, logout button, progress bar, the email,
 * name and status texts, and an inner layout. inflate creates the views and passes the root to
 * bind. bind finds seven children by id in a set order and builds the binding only if every one is
 * found; otherwise it throws with the name of the first missing id. getRoot returns the outer
 * LinearLayout.
 */
package com.zalroria.callhelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.zalroria.callhelper.R;

/** Binds R.layout.activity_sync_settings, in the form of the generated view bindings. */
public final class ActivitySyncSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textFirebaseStatus;

  @NonNull
  public final TextView textName;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivitySyncSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogout, @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBar, @NonNull TextView textEmail, @NonNull TextView textFirebaseStatus, @NonNull TextView textName, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.textEmail = textEmail;
    this.textFirebaseStatus = textFirebaseStatus;
    this.textName = textName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated without attaching; attachToParent then triggers addView, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_sync_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id constant must match the one in the layout. id keeps the last one tried so that the
      // exception below can name it.
      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      // findChildViewById searches below the root, so mainLayout is a nested LinearLayout and
      // never the root itself.
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_firebase_status;
      TextView textFirebaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (textFirebaseStatus == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivitySyncSettingsBinding((LinearLayout) rootView, btnLogout, mainLayout, progressBar, textEmail, textFirebaseStatus, textName, toolbar);
    }
    // Reached only after a break. For instance, if textEmail is absent, btnLogout, mainLayout and
    // progressBar were found and the message names textEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
