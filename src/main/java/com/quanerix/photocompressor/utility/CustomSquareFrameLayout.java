package com.quanerix.photocompressor.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec stands for both, so the children are measured into a square too.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        // Passes the measured width for both dimensions so the view is always square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The height is replaced by the width, keeping the reported size square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
