/*
 * Lets a presenter ask a screen for its action package name, show or hide loading, and close it.
 */
package cn.com.zenlevio.common.view;

public interface ActionView extends BaseView{
    String getActionPackageName();

	void showLoading();

	void hideLoading();
	
	void finishView();
}
