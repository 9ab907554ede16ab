package com.quanerix.photocompressor.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.i;
import androidx.annotation.w0;

import butterknife.Unbinder;
import butterknife.c.g_2;

import com.quanerix.PhotoCompressorAndResizer.R;

public class SubActivity_ViewBinding implements Unbinder {
  private SubActivity target;

  @w0
  public SubActivity_ViewBinding(SubActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @w0
  public SubActivity_ViewBinding(SubActivity target, View source) {
    this.target = target;

    target.adContainerView = g_2.f(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  @Override
  @i
  public void unbind() {
    SubActivity target = this.target;
    // A second unbind throws. The target is cleared first, so any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
  }
}
