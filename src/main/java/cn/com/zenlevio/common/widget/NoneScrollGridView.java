/*
 * A GridView that lays out every row at its full height, so a scrolling parent scrolls the whole
 * grid.
 */
package cn.com.zenlevio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView measured at its full height, for use inside a scrolling parent.
 */
public class NoneScrollGridView extends GridView {

    public NoneScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry. AT_MOST with that bound lets the grid measure all its rows instead of
        // clipping to the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
