/*
 * Builds the doctor's workbench menu and fills in the certification entry's target once the
 * current doctor's record has loaded. getMenuItems returns the entries in display order, each
 * pairing an icon, a label and an Intent. The certification entry starts with no Intent. A
 * CursorLoader started in onActivityCreated queries the DoctorUser row for the signed-in user, and
 * onLoadFinished attaches an Intent to that entry and calls notifyDataSetChanged. The loader is
 * destroyed only when the activity is really finishing, and analytics page tracking is paired
 * across onResume and onPause.
 */
package cn.com.zenlevio.doctor.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.com.liver.doctor.R;
import cn.com.lo.model.ManagementItem;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.fragment.ManagementSupportFragment;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.activity.AccountManageActivity;
import cn.com.zenlevio.doctor.activity.CaseManageActivity;
import cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivity;
import cn.com.zenlevio.doctor.activity.DoctorCertifiedActivity;
import cn.com.zenlevio.doctor.activity.DoctorIncomeActivity;
import cn.com.zenlevio.doctor.activity.EditInfoActivity;
import cn.com.zenlevio.doctor.activity.OperationGuideActivity;
import cn.com.zenlevio.doctor.activity.PatientManagerActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 工作台Fragment
 * 
 */
public class ManagementFragment extends ManagementSupportFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	final String TAG = ManagementFragment.class.getSimpleName(); 
	/**
	 * Derived from the class name, so every instance uses the same loader id and a recreated
	 * fragment reconnects to the existing loader.
	 */
	private final int LOADER_ID = this.getClass().getName().hashCode();
	
	/**
	 * Kept so onLoadFinished can attach its Intent after the list is built; getMenuItems must have
	 * run first or that callback would hit null.
	 */
	private ManagementItem verificationItem;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	protected ArrayList<ManagementItem> getMenuItems() {
		ArrayList<ManagementItem> items = new ArrayList<ManagementItem>();
		ManagementItem accountItem;
		accountItem = new ManagementItem();
		accountItem.setIconId(R.drawable.manager_icon_1); 
		accountItem.setText(getResources().getString(R.string.text_my_net_setting));
		accountItem.setIntent(new Intent(getActivity(),ConsultingBackgroundActivity.class));
		items.add(accountItem);
		
		ManagementItem programItem;
		programItem = new ManagementItem();
		programItem.setIconId(R.drawable.manager_icon_2); 
		programItem.setText(getResources().getString(R.string.text_my_patient));
		programItem.setIntent(new Intent(getActivity(),PatientManagerActivity.class));
		items.add(programItem);
		
		ManagementItem businessItem;
		businessItem = new ManagementItem();
		businessItem.setIconId(R.drawable.manager_icon_8);
		businessItem.setText(getResources().getString(R.string.text_my_income));
		businessItem.setIntent(new Intent(getActivity(),DoctorIncomeActivity.class));
		items.add(businessItem);
		
		ManagementItem myorgItem;
		myorgItem = new ManagementItem();
		myorgItem.setIconId(R.drawable.manager_icon_3);
		myorgItem.setText(getResources().getString(R.string.text_my_account));
		myorgItem.setIntent(new Intent(getActivity(),AccountManageActivity.class));
		items.add(myorgItem);
		
		// No Intent is set here because it depends on the approval state that the loader reads
		// later.
		verificationItem = new ManagementItem();
		verificationItem.setIconId(R.drawable.manager_icon_4); 
		verificationItem.setText(getResources().getString(R.string.text_my_approve));
		items.add(verificationItem);
		
		ManagementItem useGuideItem = new ManagementItem();
		useGuideItem.setIconId(R.drawable.manager_icon_5);
		useGuideItem.setText(getResources().getString(R.string.text_my_user_manual));
		// The guide entries share OperationGuideActivity and differ only in EXTRA_KEY: 1 here and
		// 2 for the next entry.
		useGuideItem.setIntent(new Intent(getActivity(),OperationGuideActivity.class).putExtra(ExtraKeys.EXTRA_KEY,1));
		items.add(useGuideItem);

		ManagementItem readListItem = new ManagementItem();
		readListItem.setIconId(R.drawable.manager_icon_5);
		readListItem.setText(getResources().getString(R.string.text_my_career_manual));
		readListItem.setIntent(new Intent(getActivity(),OperationGuideActivity.class).putExtra(ExtraKeys.EXTRA_KEY,2));
		items.add(readListItem);

		ManagementItem feedbackItem = new ManagementItem();
		feedbackItem.setIconId(R.drawable.manager_icon_6);
		feedbackItem.setText(getResources().getString(R.string.text_my_feedback));
		// Opens the generic editor with a feedback title and an empty starting text.
		feedbackItem.setIntent(new Intent(getActivity(),EditInfoActivity.class).putExtra("title_key", "意见反馈").putExtra("str_content_key", ""));
		items.add(feedbackItem);

		ManagementItem caseItem = new ManagementItem();
		caseItem.setIconId(R.drawable.manager_icon_10);
		caseItem.setText(getResources().getString(R.string.text_my_case_manage));
		caseItem.setIntent(new Intent(getActivity(),CaseManageActivity.class));
		items.add(caseItem);

		return items;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Matches only the row whose user_id and ower_id both equal the signed-in user's id, so
		// the query returns that user's own record.
		return new CursorLoader(getActivity(),
				DBUtils.getInstance(getActivity()).getUri(DoctorUser.class), null, "user_id =? AND ower_id =? ", new String[]{UserUtils.getUserId(),UserUtils.getUserId()},null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty or null cursor leaves the certification entry without an Intent.
		if (null != cursor && cursor.moveToFirst()) {
			DoctorUser user = DBUtils.getInstance(getActivity()).getObjFromCursor(cursor, DoctorUser.class);
			Intent verifyIntent = new Intent(getActivity(),DoctorCertifiedActivity.class);
			verifyIntent.putExtra(ExtraKeys.EXTRA_TYPE, 1);
			// 1:已通过验证 2:审核中
			if(1 == user.getApproved()){
				verifyIntent.putExtra(ExtraKeys.EXTRA_MSG, "您已经通过验证");
				verifyIntent.putExtra("EXTRA_JUDGE",1);
			}else if(2 == user.getApproved()){
				verifyIntent.putExtra(ExtraKeys.EXTRA_MSG, "正在审核中");
				verifyIntent.putExtra("EXTRA_JUDGE",2);
			}
			verificationItem.setIntent(verifyIntent);
			// Tells the list to refresh now that the certification entry has a target.
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	@Override
	public void onStop() {
		// During a rotation the loader is kept so its data carries over; it is torn down only when
		// the activity is leaving for good.
		if(getActivity().isFinishing() && ! getActivity().isChangingConfigurations()){
			getLoaderManager().destroyLoader(LOADER_ID);
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page session that onResume opened under the same tag.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
}
