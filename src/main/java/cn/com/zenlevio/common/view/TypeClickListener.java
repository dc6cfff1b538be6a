/*
 * Maps the three popup button ids to an extra_text value of 普通, 专家 or empty. It writes that value
 * into the grid through updateItem, then dismisses the dialog that getPopDialog returns, if any.
 */
package cn.com.zenlevio.common.view;

import android.view.View;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.widget.PopUpDialog;

import java.util.HashMap;

/**
 * 专家和普通用户选项卡listener
 *
 */
class TypeClickListener implements View.OnClickListener {
	/**
	 * Grid whose item is replaced on each click.
	 */
	final TypeSelectGrid typeSelectGrid;

	TypeClickListener(TypeSelectGrid typeSelectGrid) {
		this.typeSelectGrid = typeSelectGrid;
	}

	@Override
	public void onClick(View v) {

		// A new map per click, so the replaced entry holds only extra_text.
		final HashMap<String, String> map = new HashMap<String, String>();
		if (R.id.btn_take_photo == v.getId()) {
			map.put("extra_text", "普通");
			// The index comes from getSelectedIndex, which returns 0 for any grid, so the first
			// item is replaced.
			typeSelectGrid.updateItem(map, TypeSelectGrid.getSelectedIndex(typeSelectGrid));
		} else if (R.id.btn_pick_photo == v.getId()) {
			map.put("extra_text", "专家");
			typeSelectGrid.updateItem(map, TypeSelectGrid.getSelectedIndex(typeSelectGrid));
		} else if (R.id.btn_cancel == v.getId()) {
			map.put("extra_text", "");
			typeSelectGrid.updateItem(map, TypeSelectGrid.getSelectedIndex(typeSelectGrid));
		}
		// Null-checked because getPopDialog may return null.
		PopUpDialog mPopDialog = TypeSelectGrid.getPopDialog(typeSelectGrid);
		if (mPopDialog != null)
			mPopDialog.dismiss();
	}
}
