/*
 * View binding for hn_content_wifi_selector, whose whole layout is one RecyclerView. bind exposes
 * that root as hnRcvListWifi without any child lookups.
 */
package miveren.hlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import miveren.hlibs.R;

public final class HnContentWifiSelectorBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView hnRcvListWifi;

  private HnContentWifiSelectorBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView hnRcvListWifi) {
    this.rootView = rootView;
    this.hnRcvListWifi = hnRcvListWifi;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static HnContentWifiSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HnContentWifiSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only when attachToParent is true, so it may be null otherwise.
    View root = inflater.inflate(R.layout.hn_content_wifi_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HnContentWifiSelectorBinding bind(@NonNull View rootView) {
    // This explicit null check gives a clear message before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as getRoot. A root that is not a RecyclerView throws
    // ClassCastException here.
    RecyclerView hnRcvListWifi = (RecyclerView) rootView;

    return new HnContentWifiSelectorBinding((RecyclerView) rootView, hnRcvListWifi);
  }
}
