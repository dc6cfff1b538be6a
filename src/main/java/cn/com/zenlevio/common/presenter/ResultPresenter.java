package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.education.ItemInfo;

/**
 * Delivers one ItemInfo result tagged by a string key.
 */
public interface ResultPresenter {
    void notifyResult(String key, ItemInfo info);
}
