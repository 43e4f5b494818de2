/*
 * A GridView that, when its layout height is wrap_content, measures with a very large AT_MOST
 * height. It therefore takes the full height of all its rows instead of scrolling within a limited
 * height.
 */
package com.dranevan.android.alquran;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewNested extends GridView {
    public GridViewNested(Context context) {
        super(context);
    }

    public GridViewNested(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNested(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        // -2 is LayoutParams.WRAP_CONTENT, and Integer.MIN_VALUE has the bit pattern of
        // MeasureSpec.AT_MOST. Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a
        // MeasureSpec leaves for size.
        if (getLayoutParams().height == -2) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
