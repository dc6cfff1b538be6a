/*
 * Lets a presenter read an offline screen's action name and show its loading and error state.
 */
package cn.com.zenlevio.common.view;

public interface OfflineView {
    String offlineAction();

    void showLoading();

    void hideLoading();

    void showError(String error);
}
