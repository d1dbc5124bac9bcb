/*
 * Connects NavigationDrawerFragment's RecyclerView field to its layout. The constructor finds the
 * view by id, failing if it is missing or of another type, and unbind clears the field, throwing
 * if called a second time.
 */
package com.peltemex.callrecorder.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.callrecorder.messenger.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvMenu, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
