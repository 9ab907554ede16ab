/*
 * Sets SubActivity's adContainerView field to the view with id adContainerView, searching the
 * window's decor view by default, and clears it again on unbind. Binding throws if the view is
 * missing or is not a RelativeLayout.
 */
package com.quanerix.photocompressor.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.PhotoCompressorAndResizer.R;

public class SubActivity_ViewBinding implements Unbinder {
  private SubActivity target;

  @UiThread
  public SubActivity_ViewBinding(SubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubActivity_ViewBinding(SubActivity target, View source) {
    this.target = target;

    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target makes any second unbind throw IllegalStateException.
    this.target = null;

    target.adContainerView = null;
  }
}
