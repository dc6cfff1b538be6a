/*
 * Wraps every adapter in MenuAdapter, which puts each row view into a MenuRow beside a hidden
 * strip of menu buttons built by the SwipeMenuCreator. onTouchEvent compares the up point with the
 * down point and opens or closes the row under the touch. Button clicks go to
 * OnMenuItemClickListener with the row's current position.
 */
package cn.com.lo.widget.swipemenulist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu of {@link SwipeMenuItem}s when swiped to the left and close
 * it when swiped to the right.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {

        /**
         * Return true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Least horizontal travel, in pixels, that counts as a swipe.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter then returns the MenuAdapter; its getWrappedAdapter gives back the adapter
        // passed in.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // A swipe needs more horizontal travel than both the slop and the vertical travel.
            // With slop 16, dx -80 and dy 20 opens the row; dx +80 closes it.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // Positions are adapter positions while children are only the visible rows, hence
                // the offset. A touch on no row gives -1 and a null child, so nothing happens.
                View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                if (row instanceof MenuRow) {
                    ((MenuRow) row).setOpen(dx < 0);
                    // Passed on as a cancel so the list does not also treat the end of the swipe
                    // as a row click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    private class MenuRow extends LinearLayout {

        final View content;
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        /**
         * Set on each bind so a recycled row reports its current adapter position.
         */
        int position;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            menuView = new LinearLayout(getContext());
            menuView.setVisibility(GONE);
            addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Without a creator the menu stays empty and opening it shows nothing.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                itemView.setImageDrawable(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOpen(false);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        void setOpen(boolean open) {
            menuView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    private class MenuAdapter extends HeaderViewListAdapter {

        MenuAdapter(ListAdapter adapter) {
            super(null, null, adapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // Hands back the inner content view so the wrapped adapter can reuse it.
            View content = getWrappedAdapter().getView(position, row == null ? null : row.content, parent);
            // A new row, with a freshly created menu, is built only when the content view was not
            // reused.
            if (row == null || row.content != content) {
                row = new MenuRow(content);
            }
            row.position = position;
            // Every bind closes the menu so a recycled row does not show another item's open menu.
            row.setOpen(false);
            return row;
        }
    }
}
