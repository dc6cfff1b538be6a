/*
 * A MenuItemBean under its own type, adding no fields or behaviour.
 */
package cn.com.lo.model;

import cn.com.lo.menu.MenuItemBean;

public class ManagementItem extends MenuItemBean {
}
