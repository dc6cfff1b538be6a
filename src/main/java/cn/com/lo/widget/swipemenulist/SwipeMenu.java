/*
 * Ordered list of items for one row's menu; getMenuItems returns the live list, not a copy.
 */
package cn.com.lo.widget.swipemenulist;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
