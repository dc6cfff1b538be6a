/*
 * Lets a presenter hand a screen its disease rows as a database Cursor and toggle its loading
 * state.
 */
package cn.com.zenlevio.common.view;

import android.database.Cursor;

public interface DiseaseView extends BaseView{
    String getActionPackage();

	void onDiseasesData(Cursor diseases);

	void showLoading();

	void hideLoading();
}
