package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.education.ItemInfo;

/**
 * Sends the offline request for one item under the given action.
 */
public interface ResultPresenter {
    void goOffline(String action, ItemInfo info);
}
