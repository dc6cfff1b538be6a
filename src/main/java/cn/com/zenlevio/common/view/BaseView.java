/*
 * Smallest view contract: any implementer must be able to display an error message string.
 */
package cn.com.zenlevio.common.view;

public interface BaseView {
    void showError(String error);
}
