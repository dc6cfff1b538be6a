/*
 * Fills an empty SwipeMenu once for each new row view.
 */
package cn.com.lo.widget.swipemenulist;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
