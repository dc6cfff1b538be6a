/*
 * Lets a presenter show an error on a screen or send it back to the home view.
 */
package cn.com.zenlevio.common.view;

public interface HomeErrorView {
    void showError(String error);
    void toHomeView();
}
