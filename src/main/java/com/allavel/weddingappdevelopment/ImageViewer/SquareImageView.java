/*
 * An AppCompatImageView whose height is forced to equal its measured width, so grid cells of any
 * column width stay square.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        // After normal measuring the width is reused as the height, so a width of 300 px gives a
        // 300×300 view.
        this.setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
