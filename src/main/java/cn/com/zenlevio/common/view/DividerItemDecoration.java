/*
 * Draws the theme's list divider below and to the right of each visible RecyclerView child, and
 * reserves matching space for each item. The constructor reads the drawable from
 * android.R.attr.listDivider. onDraw paints two passes over the children: horizontal strips first,
 * then vertical strips. getItemOffsets decides for each adapter position whether to reserve right
 * space, bottom space or both. It uses grid-specific rules for the last partial row, the last
 * column, the first row and the left column.
 */
package cn.com.zenlevio.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView分割线
 * 
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single-entry attribute array, so obtainStyledAttributes returns the theme's listDivider at
     * index 0.
     */
    private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

    private Drawable divider;

    // use system default divider
    public DividerItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is returned to the system right after reading; the drawable reference
        // taken from it stays usable.
        a.recycle();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        // First pass: a horizontal strip below each child's bottom margin, as tall as the divider.
        // It is widened by the divider width so it meets the vertical strip drawn in the second
        // pass.
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin + divider.getIntrinsicWidth();
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        // Second pass: a vertical strip just right of each child's right margin, spanning its
        // height including top and bottom margins.
        childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getTop() - layParams.topMargin;
			int bottom = child.getBottom()+ layParams.bottomMargin;
			int left = child.getRight() + layParams.rightMargin;
			int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
    }

    @Override
    public final void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// -1 marks a non-grid manager. Each grid rule below tests instanceof GridLayoutManager
		// before using spanCount, so the division and modulo only run for grids.
		int spanCount = -1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if(layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = 0;
		}
		
		int count = parent.getAdapter().getItemCount();
		// Last partial row gets right space only. With 3 spans and 7 items, 7 - 7 % 3 = 6, so
		// position 6 matches. With 6 items the threshold is 6 and no position matches.
		if ((parent.getLayoutManager() instanceof GridLayoutManager) && (itemPosition >= count - (count % spanCount))){
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else if ((parent.getLayoutManager() instanceof GridLayoutManager) && ((itemPosition + 1) % spanCount == 0)) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else if ((parent.getLayoutManager() instanceof GridLayoutManager) && itemPosition / spanCount == 0) {
			// items in the first row only get a bottom divider
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}else if ((parent.getLayoutManager() instanceof GridLayoutManager) && (itemPosition % spanCount == 0 && (itemPosition / spanCount != 0 && count / spanCount != itemPosition/spanCount + 1))) {
			// Left-column items outside the first row and outside the row equal to count /
			// spanCount get right space only. With 3 spans and 9 items, position 3 is row 1 and 9
			// / 3 = 3 is not 2, so it matches. Position 6 is row 2, where 3 equals 2 + 1, so it
			// falls through to the last branch.
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else {
			// Everything else, including every item when the manager is not a grid, gets both
			// right and bottom space.
			outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
		}
    }
}
