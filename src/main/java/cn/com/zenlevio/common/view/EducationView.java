/*
 * Lets a presenter deliver a list of ConfigHolder entries to an education screen, with loading,
 * error and close callbacks.
 */
package cn.com.zenlevio.common.view;

import java.util.List;

import cn.com.zenlevio.common.education.ConfigHolder;

public interface EducationView extends BaseView{
    String getActionPackage();

	void showLoading();

	void hideLoading();

	void onEducationSuccess(List<ConfigHolder> holderList);
	
	void finishView();
}
