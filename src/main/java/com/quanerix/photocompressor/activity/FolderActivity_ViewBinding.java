/*
 * Binds FolderActivity's two view fields from a view tree, using the window's decor view when no
 * source is given. It fails at once if either id is missing or has the wrong type. unbind nulls
 * both fields and drops the target, so a second call throws IllegalStateException.
 */
package com.quanerix.photocompressor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.PhotoCompressorAndResizer.R;

public class FolderActivity_ViewBinding implements Unbinder {
  private FolderActivity target;

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target, View source) {
    this.target = target;

    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
    target.txt_NoImage = Utils.findRequiredViewAsType(source, R.id.txt_NoImage, "field 'txt_NoImage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
    target.txt_NoImage = null;
  }
}
