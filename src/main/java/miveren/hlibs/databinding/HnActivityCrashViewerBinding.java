/*
 * View binding for hn_activity_crash_viewer: a LinearLayout root that holds a ScrollView with id
 * layout and a TextView with id text. bind looks up both children in that order and throws on the
 * first one missing, naming its resource.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miveren.hlibs.R;

public final class HnActivityCrashViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final ScrollView layout;

  @NonNull
  public final TextView text;

  private HnActivityCrashViewerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerLayout, @NonNull ScrollView layout, @NonNull TextView text) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HnActivityCrashViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnActivityCrashViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.hn_activity_crash_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnActivityCrashViewerBinding bind(@NonNull View rootView) {
    // drawerLayout is the root itself, so it and getRoot return the same LinearLayout.
    LinearLayout drawerLayout = (LinearLayout) rootView;

    // The id variable is reused for each lookup, so the error message always names the view that
    // was not found.
    int id = R.id.layout;
    ScrollView layout = ViewBindings.findChildViewById(rootView, id);
    if (layout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.text;
    // text is looked up from the root, not from the ScrollView, so it may sit anywhere below the
    // root.
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new HnActivityCrashViewerBinding((LinearLayout) rootView, drawerLayout, layout, text);
  }
}
