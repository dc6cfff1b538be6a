/*
 * Supplies the side-menu entries to MainMenuSupportFragment as an ordered list of eight
 * MenuItemBean objects. Each entry has an icon and a label, and the first five also carry an
 * Intent naming an activity.
 */
package cn.com.zenlevio.doctor.fragment;

import android.content.Intent;

import cn.com.liver.doctor.R;
import cn.com.lo.menu.MenuItemBean;
import cn.com.zenlevio.common.fragment.MainMenuSupportFragment;
import cn.com.zenlevio.doctor.activity.AddPatientActivity;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.MyPatientActivity;
import cn.com.zenlevio.doctor.activity.MyQRActivity;

import java.util.ArrayList;

public class MainMenuFragment extends MainMenuSupportFragment {

	@Override
	protected ArrayList<MenuItemBean> getMenuItems() {
		ArrayList<MenuItemBean> list = new ArrayList<MenuItemBean>();
		// A new MenuItemBean is created for each entry because the list holds references; reusing
		// one object would leave every row with the last values set.
		MenuItemBean menu = new MenuItemBean();

		menu.setIconId(R.drawable.left_icon_1);
		menu.setText("患者申请");
		menu.setIntent(new Intent(getActivity(), MyPatientActivity.class));
		list.add(menu);
		
		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_2);
		menu.setText("未完成咨询");
		menu.setIntent(new Intent(getActivity(), AddPatientActivity.class));
		list.add(menu);

		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_3);
		menu.setText("已完成咨询");
		menu.setIntent(new Intent(getActivity(), ConversationActivity.class));
		list.add(menu);

		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_4);
		menu.setText("我的患者");
		// The first and fourth entries both point at MyPatientActivity.
		menu.setIntent(new Intent(getActivity(), MyPatientActivity.class));
		list.add(menu);

		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_5);
		menu.setText("下载APP");
		menu.setIntent(new Intent(getActivity(), MyQRActivity.class));
		list.add(menu);

		// This entry and the two after it get only an icon and text; no intent is set on them
		// here.
		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_6);
		menu.setText("我的二维码");
		list.add(menu);

		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_7);
		menu.setText("邀请医生");
		list.add(menu);

		menu = new MenuItemBean();
		menu.setIconId(R.drawable.left_icon_8);
		menu.setText("分享产品");
		list.add(menu);

		return list;
	}

}
