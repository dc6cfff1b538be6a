/*
 * Edits a doctor's clinic add-number settings: an on/off switch, two fees and a weekly grid of
 * morning and afternoon slots for this week and next. A CursorLoader reads the stored ConsultBack
 * row, and updateView copies it into the switch, the fee fields and clinicList. upDataClinicTime
 * then draws clinicList into the 24-cell grid for the selected weekType. Tapping a slot stores its
 * id in curIndex and shows the popup, whose choice goes through setClinicTime into both the grid
 * and clinicList. Save sends every clinicList entry, from both weeks, with the fees in one action
 * intent, and closes the page on status "0".
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.TypeSelectGrid;
import cn.com.zenlevio.common.widget.PopUpDialog;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.ClinicTimeInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @description 医生管理：门诊加号设置页面
 */

public class SetAddNumberActivity extends BaseActivity implements LoaderCallbacks<Cursor>, View.OnClickListener {

	private final static String TAG = SetAddNumberActivity.class.getSimpleName();

	/**
	 * Loader id built from the bean's class name; the same value creates the loader, is matched in
	 * onLoadFinished and destroys it in onStop.
	 */
	private final int LOADER_ID_CONSULT = ConsultBack.class.getName().hashCode();

	private TextView tvTitleName;
	private TextView isOpenAddNumber;
	private EditText feeGeneral;
	private EditText feeExpert;
	private String userId;

	private TypeSelectGrid lineGrid;
	private LinearLayout plusRootView;
	private TextView thisWeek;
	private TextView nextWeek;
	private TextView tvClinicPlace;

	/**
	 * Holds the slots of both weeks in one list. Each entry is one weekday of one weekType, with a
	 * morning and an afternoon type code (0 none, 1 普通, 2 专家, as getClinicTimeInfo maps them);
	 * clinicWeek finds entries by weekType and day name.
	 */
	public ArrayList<ClinicTimeInfo> clinicList = new ArrayList<ClinicTimeInfo>();

	/**
	 * Switch state: 0 is off and anything else is on; it is sent as it stands on save.
	 */
	private int openAdd;

	/**
	 * 1 selects this week and 2 next week; it is compared with each entry's weekType.
	 */
	private int weekType = 1;
	/**
	 * View id of the last tapped slot, which setClinicTime then uses as the grid position.
	 */
	private int curIndex;
	private PopUpDialog popUpDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting_add_number);
		initView();
        MobclickAgent.onEvent(this, "pv");
	}

	private View initRightView() {

		View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
		TextView txtSave = (TextView) rightView.findViewById(R.id.tv_title_view);
		txtSave.setVisibility(View.VISIBLE);
		txtSave.setText(R.string.save);
		txtSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netWorkSetAddNumber();
			}
		});
		return rightView;
	}

	private void initView() {
		// The stored record reaches onLoadFinished later; until then clinicList is empty and the
		// grid shows only its labels.
		getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);//Loader

		tvTitleName = (TextView) findViewById(R.id.tv_add_number_title_name);
		isOpenAddNumber = (TextView) findViewById(R.id.is_add_number_open);
		feeGeneral = (EditText) findViewById(R.id.et_general_fee);
		feeExpert = (EditText) findViewById(R.id.et_expert_fee);
		thisWeek = (TextView) findViewById(R.id.tv_this_week);
		nextWeek = (TextView) findViewById(R.id.tv_next_week);
		tvClinicPlace = (TextView) findViewById(R.id.tv_clinic_place);
		tvClinicPlace.setText(String.format("* 门诊加号地址: %s", getIntent().getStringExtra(ExtraKeys.EXTRA_ADDRESS)));

		setTitle(R.string.text_add_number_set);
		tvTitleName.setText("患者门诊加号");
		setWindowTitleRight(initRightView());
		plusRootView = (LinearLayout) findViewById(R.id.ll_add_time);
		// Must exist before setWeekstyle below, which populates it; itemClick is its tap handler.
		lineGrid = new TypeSelectGrid(SetAddNumberActivity.this, itemClick);
		initPopup();
		thisWeek.setText(String.format("本周%s", CommonUtils.weekRange(Calendar.getInstance(), "1")));
		nextWeek.setText(String.format("下周%s", CommonUtils.nextWeekRange()));
		thisWeek.setOnClickListener(this);
		nextWeek.setOnClickListener(this);
		isOpenAddNumber.setOnClickListener(this);
		// Marks the this-week tab and draws the grid once from the still empty clinicList, so the
		// layout is there before the record loads.
		setWeekstyle(weekType);

	}

	private void initPopup() {
		View.OnClickListener popupClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				if (R.id.btn_take_photo == v.getId()) {
					hashMap.put("extra_text", "普通");
				} else if (R.id.btn_pick_photo == v.getId()) {
					hashMap.put("extra_text", "专家");
				} else if (R.id.btn_cancel == v.getId()) {
					// Cancel passes an empty label, which clears the tapped half instead of
					// leaving it unchanged.
					hashMap.put("extra_text", "");
				}
				setClinicTime(hashMap, curIndex);
				popUpDialog.dismiss();
			}
		};
		popUpDialog = new PopUpDialog(this, popupClickListener);
		popUpDialog.setText("普通", "专家", "取消");

	}
	private void updateView(ConsultBack backInfo) {
		userId = backInfo.getOwerId();
		openAdd = backInfo.getClinicPlusOpen();
		if (openAdd == 0) {
			isOpenAddNumber.setBackgroundResource(R.drawable.bg_off);
		} else {
			isOpenAddNumber.setBackgroundResource(R.drawable.bg_on);
		}
		setOpen(openAdd);

		// Fees are ints turned into text; on save an emptied field is read back as 0.
		feeGeneral.setText(backInfo.getClinicPlusCommonFee()+"");
		feeExpert.setText(backInfo.getClinicPlusExpertFee()+"");

		Gson gson = new Gson();
		// Stored slots arrive as a JSON array and replace clinicList, so a reload adds no
		// duplicates.
		clinicList.clear();
		if (!TextUtils.isEmpty(backInfo.getClinicOpenTimes())) {
			ArrayList<ClinicTimeInfo> clinicTimeList = gson.fromJson(backInfo
					.getClinicOpenTimes(),
					new TypeToken<List<ClinicTimeInfo>>() {
					}.getType());
			if (clinicTimeList.size() > 0) {
				for (int i = 0; i < clinicTimeList.size(); i++) {
					clinicList.add(clinicTimeList.get(i));
				}
			}
		}
		upDataClinicTime();

	}

	private void setOpen(int type) {
		if (type == 0) {
			feeGeneral.setBackgroundResource(R.drawable.et_back_gray);
			feeGeneral.setEnabled(false);
			feeExpert.setBackgroundResource(R.drawable.et_back_gray);
			feeExpert.setEnabled(false);
		} else {
			feeGeneral.setBackgroundResource(R.drawable.et_back_blue);
			feeGeneral.setEnabled(true);
			feeExpert.setBackgroundResource(R.drawable.et_back_blue);
			feeExpert.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.is_add_number_open:// 开启
				// Toggling changes only local state and which fields are enabled; nothing is
				// stored until the title-bar save.
				if (openAdd == 0) {
					isOpenAddNumber.setBackgroundResource(R.drawable.bg_on);
					openAdd = 1;
				} else {
					isOpenAddNumber.setBackgroundResource(R.drawable.bg_off);
					openAdd = 0;
				}
				setOpen(openAdd);
				break;
			case R.id.tv_this_week:// 本周
				weekType = 1;
				setWeekstyle(weekType);
				break;
			case R.id.tv_next_week:// 下周
				weekType = 2;
				setWeekstyle(weekType);
				break;
		}
	}

	private void setWeekstyle(int weekType) {
		if (weekType == 1) {
			thisWeek.setTextAppearance(this, R.style.common_text_body_black1);
			thisWeek.setBackgroundResource(R.drawable.btn_select_week_bg);
			nextWeek.setTextAppearance(this, R.style.common_text_body_gray1);
			nextWeek.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (weekType == 2) {
			thisWeek.setTextAppearance(this, R.style.common_text_body_gray1);
			thisWeek.setBackgroundColor(getResources().getColor(R.color.white));
			nextWeek.setTextAppearance(this, R.style.common_text_body_black1);
			nextWeek.setBackgroundResource(R.drawable.btn_select_week_bg);
		}
		// The grid must be redrawn because clinicWeek filters by weekType, so the same list shows
		// different cells on each tab.
		upDataClinicTime();
	}

	/**
	 * 提交设置加号的数据
	 */
	private void netWorkSetAddNumber() {


		// userId comes from the loaded record; if it is empty or the record has not loaded, the
		// logged-in user is used.
		if (TextUtils.isEmpty(userId)) {
			userId = UserUtils.getLoginUserId();
		}
		String general = feeGeneral.getText().toString();
		String expert = feeExpert.getText().toString();
		// Empty fields count as 0; text that is not an int makes Integer.valueOf throw
		// NumberFormatException.
		Integer gene=Integer.valueOf(TextUtils.isEmpty(general)?"0":general);
		Integer expe=Integer.valueOf(TextUtils.isEmpty(expert)?"0":expert);

		Intent intent = new Intent(DoctorUserLogic.class.getName()
				+ ":doAddNumberConsultingSet");
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_OPEN, openAdd);
		// The charge flag is always 1 here, and the expert fee travels under the
		// EXTRA_CONSULT_FREE_NUM key.
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_CHARGE, 1);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FEE, gene);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FREE_NUM,expe);
		// The whole list is sent, both weeks included; entries that setClinicTime removed are
		// already gone.
		intent.putExtra(ExtraKeys.EXTRA_LIST_OBJECT, clinicList);
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// Only status "0" is acted on; any other status leaves the page open with no
				// message.
				if (intent.getStringExtra("business_status_code").equals("0")) {
					Toast.makeText(SetAddNumberActivity.this, "设置：成功"
							, Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				}

			}
		});

	}

	/**
	 * 更新加号时间
	 */

	public int[] amIndex = { 4, 7, 10, 13,16,19,22 };
	/**
	 * Grid positions of the slot cells: each weekday label at 3·d (d = 1 for 周一 through 7 for 周日)
	 * is followed by its morning cell at 3·d+1 (amIndex) and its afternoon cell at 3·d+2
	 * (pmIndex).
	 */
	public int[] pmIndex = { 5, 8, 11 ,14,17,20,23};
	HashMap<String, String> stringHashMap = null;
	/**
	 * Cleared and rebuilt by each upDataClinicTime call.
	 */
	List<HashMap<String, String>> tableDatas = new ArrayList<HashMap<String, String>>();

	private void upDataClinicTime() {
		tableDatas.clear();
		// The 24 cells read three to a row. Row 0 holds the corner and the 上午/下午 headers; rows 1
		// to 7 hold a weekday label and its two slots. Example: i = 8 is row 2 (label 周二 at 6) and
		// not in amIndex, so it shows that day's afternoon type name.
		for (int i = 0; i < 24; i++) {
			stringHashMap = new HashMap<String, String>();
			if (i == 0) {
				stringHashMap.put("extra_text", "");
			} else if (i == 1) {
				stringHashMap.put("extra_text", "上午");
			} else if (i == 2) {
				stringHashMap.put("extra_text", "下午");
			} else if (i == 3) {
				stringHashMap.put("extra_text", "周一");
			} else if (i == 6) {
				stringHashMap.put("extra_text", "周二");
			} else if (i == 9) {
				stringHashMap.put("extra_text", "周三");
			} else if (i == 12) {
				stringHashMap.put("extra_text", "周四");
			} else if (i == 15) {
				stringHashMap.put("extra_text", "周五");
			}else if (i == 18) {
				stringHashMap.put("extra_text", "周六");
			}else if (i == 21) {
				stringHashMap.put("extra_text", "周日");
			} else {
				// A slot cell looks up this day's entry for the current tab; with no entry the
				// cell stays blank.
				int entryIndex = clinicWeek(i,weekType);
				if (entryIndex == -1) {
					stringHashMap.put("extra_text", "");
				} else {
					if (isAMorPM(i)) {
						stringHashMap.put("extra_text", AppUtils.getClinicTypeName(clinicList
								.get(entryIndex).getMorningType()));
					} else {
						stringHashMap.put("extra_text",AppUtils.getClinicTypeName(clinicList.get(entryIndex).getAfternoonType()));
					}
				}
			}
			tableDatas.add(stringHashMap);
		}
		// Redraws the grid into plusRootView from these 24 maps.
		lineGrid.populate(tableDatas, plusRootView);
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A view whose id is in lineGrid.columnSteps is ignored; any other tapped view's id is
			// taken as its grid position.
			int i = 0;
			for (i = 0; i < lineGrid.columnSteps.length; i++) {
				if (lineGrid.columnSteps[i] == v.getId()) {
					break;
				}
			}
			if (i < lineGrid.columnSteps.length) {
				return;
			}
			curIndex = v.getId();
			popUpDialog.show();

		}
	};
	/**
	 * 设置加号时间，填充数据到list
	 */
	private void setClinicTime(HashMap<String, String> hashMap, int position) {

		// If there is no entry for that day and week yet, a new one is added. For an existing
		// entry, an empty label removes the whole day entry when the other half is unset too.
		// Otherwise a copy with the tapped half changed replaces it.
		if (lineGrid != null) {
			// The grid cell changes before clinicList, so it shows the choice even when the list
			// entry is then removed. With no entry yet, even an empty label adds one, with both
			// halves 0.
			lineGrid.updateItem(hashMap, position);
			int entryIndex = clinicWeek(position,weekType);
			if (entryIndex == -1) {
				ClinicTimeInfo clinicTimeInfo = getClinicTimeInfo(position,
						hashMap.get("extra_text"));
				clinicList.add(clinicTimeInfo);
			} else {
				if (hashMap.get("extra_text").equals("") && 0 == (isAMorPM(position)
						? clinicList.get(entryIndex).getAfternoonType() : clinicList.get(entryIndex).getMorningType())) {
					clinicList.remove(entryIndex);
				} else {
					ClinicTimeInfo clinicTimeInfo = getClinicTimeInfo(position,
							hashMap.get("extra_text"), clinicList.get(entryIndex));
					clinicList.set(entryIndex, clinicTimeInfo);
				}
			}
		}
	}
	/**
	 * 判断数据是否已设置
	 */
	private int clinicWeek(int position,int type) {

		// Integer division gives the row. For example, 7 and 8 both give row 2, the row of label
		// 周二 at 6, so both halves of a day find the same entry. The first match is returned.
		double row = Math.floor(position / 3);
		if (clinicList.size() > 0) {
			for (int i = 0; i < clinicList.size(); i++) {
				if (clinicList.get(i).getWeekType()==type&&AppUtils.getWeekName((int) row).equals(
						clinicList.get(i).getWeek())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 上午或下午
	 */
	private boolean isAMorPM(int index) {
		// True only for positions in amIndex; every other position, labels included, counts as
		// afternoon.
		boolean am = false;
		for (int i = 0; i < amIndex.length; i++) {
			if (amIndex[i] == index) {
				am = true;
				break;
			}
		}
		return am;
	}

	/**
	 * 新增门诊加号
	 */
	private ClinicTimeInfo getClinicTimeInfo(int position, String type) {
		// New entry for the current tab with only the tapped half set; the other half is left
		// unset.
		ClinicTimeInfo clinicTimeInfo = new ClinicTimeInfo();
		double row = Math.floor(position / 3);
		clinicTimeInfo.setWeekType(weekType);
		clinicTimeInfo.setWeek(AppUtils.getWeekName((int) row));
		if (isAMorPM(position)) {
			// 普通 maps to 1, 专家 to 2, and anything else, such as the empty cancel label, to 0.
			if (type.equals("普通")) {
				clinicTimeInfo.setMorningType(1);
			} else if (type.equals("专家")) {
				clinicTimeInfo.setMorningType(2);
			} else {
				clinicTimeInfo.setMorningType(0);
			}
		} else {
			if (type.equals("普通")) {
				clinicTimeInfo.setAfternoonType(1);
			} else if (type.equals("专家")) {
				clinicTimeInfo.setAfternoonType(2);
			} else {
				clinicTimeInfo.setAfternoonType(0);
			}
		}
		return clinicTimeInfo;
	}
	/**
	 * 修改门诊加号数据
	 */
	private ClinicTimeInfo getClinicTimeInfo(int position, String type,
											 ClinicTimeInfo clinicTimeInfo) {
		// Builds a new object instead of changing the stored one. It copies both halves, then
		// overwrites the tapped half with the same mapping as the two-argument overload.
		ClinicTimeInfo changedInfo = new ClinicTimeInfo();

		changedInfo.setWeekType(weekType);
		changedInfo.setWeek(clinicTimeInfo.getWeek());
		changedInfo.setMorningType(clinicTimeInfo.getMorningType());
		changedInfo.setAfternoonType(clinicTimeInfo.getAfternoonType());

		if (isAMorPM(position)) {
			if (type.equals("普通")) {
				changedInfo.setMorningType(1);
			} else if (type.equals("专家")) {
				changedInfo.setMorningType(2);
			} else {
				changedInfo.setMorningType(0);
			}
		} else {
			if (type.equals("普通")) {
				changedInfo.setAfternoonType(1);
			} else if (type.equals("专家")) {
				changedInfo.setAfternoonType(2);
			} else {
				changedInfo.setAfternoonType(0);
			}
		}
		return changedInfo;
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the row whose user_id is the intent's user (or the logged-in user if absent) and
		// whose ower_id is the logged-in user.
		String userId = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
		if (TextUtils.isEmpty(userId)) {
			userId = UserUtils.getLoginUserId();
		}
		if (LOADER_ID_CONSULT == id) {
			return new CursorLoader(SetAddNumberActivity.this, DBUtils
					.getInstance(SetAddNumberActivity.this).getUri(
							ConsultBack.class), null, "user_id =? AND ower_id =? ", new String[] {
					userId, UserUtils.getLoginUserId() }, null);
		}
		// Any other id gets no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only the first row is read; an empty cursor leaves the page at its defaults.
		if (cursor != null && cursor.moveToFirst()) {
			if (LOADER_ID_CONSULT == loader.getId()) {
				ConsultBack backInfo = DBUtils.getInstance(this)
						.getObjFromCursor(cursor, ConsultBack.class);
				updateView(backInfo);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	protected void onStop() {
		// The loader is dropped only when the activity is really finishing, so a rotation keeps
		// its data.
		if (isFinishing() && !isChangingConfigurations()) {
			getSupportLoaderManager().destroyLoader(LOADER_ID_CONSULT);
		}
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
