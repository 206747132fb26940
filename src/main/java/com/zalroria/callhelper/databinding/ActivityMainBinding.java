/*
 * Gives typed access to the main screen layout: its app bar, collapsing toolbar, toolbar and three
 * buttons. inflate turns the layout into views and passes the root to bind. bind finds each child
 * by id in a fixed order and returns a binding only when all six are present; otherwise it throws
 * with the resource name of the first missing one. The root CoordinatorLayout is exposed twice,
 * through getRoot() and as main.
 */
package com.zalroria.callhelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.zalroria.callhelper.R;

/** Binds R.layout.activity_main, in the form of the generated view bindings. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button buttonOpenTl;

  @NonNull
  public final Button buttonOpenZl;

  @NonNull
  public final CollapsingToolbarLayout collapsingLayout;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final Button testCall;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar, @NonNull Button buttonOpenTl, @NonNull Button buttonOpenZl, @NonNull CollapsingToolbarLayout collapsingLayout, @NonNull CoordinatorLayout main, @NonNull Button testCall, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonOpenTl = buttonOpenTl;
    this.buttonOpenZl = buttonOpenZl;
    this.collapsingLayout = collapsingLayout;
    this.main = main;
    this.testCall = testCall;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it afterwards only on request, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // main is the root view itself, taken by cast rather than by a child lookup. A root that is
      // not a CoordinatorLayout throws ClassCastException here, before any child is checked.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      // id is set before each lookup so that, on a break, it names the view that was not found.
      // For example, a layout without test_call passes appbar, both buttons and the collapsing
      // layout, then breaks with id equal to R.id.test_call.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.button_open_tl;
      Button buttonOpenTl = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenTl == null) {
        break missingId;
      }

      id = R.id.button_open_zl;
      Button buttonOpenZl = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenZl == null) {
        break missingId;
      }

      id = R.id.collapsing_layout;
      CollapsingToolbarLayout collapsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingLayout == null) {
        break missingId;
      }

      id = R.id.test_call;
      Button testCall = ViewBindings.findChildViewById(rootView, id);
      if (testCall == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, appbar, buttonOpenTl, buttonOpenZl, collapsingLayout, main, testCall, toolbar);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
