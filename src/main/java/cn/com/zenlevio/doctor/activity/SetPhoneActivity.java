/*
 * Loads the phone-consultation settings row through a CursorLoader, shows its open and charge
 * toggles and fee field, and displays a weekly time-slot grid in eight columns. Each row load runs
 * updateView, which fills the toggles and then requests the schedule from DoctorUserLogic. The
 * reply is kept in infos and handed to the adapter for the week tab in weekType. Tapping a grid
 * cell opens SetPhoneTimeActivity for that slot, and an OK result fetches the schedule again. Save
 * sends "doChangeConsultingSet" with consult type 2, but only after the settings row has loaded,
 * and closes the screen with RESULT_OK on status "0".
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.DividerItemDecoration;
import cn.com.zenlevio.doctor.adapter.TimeManageAdapter;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.DoctorTelTimeInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class SetPhoneActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Loader id is the hash of the ConsultBack class object; it is used consistently for this
	 * activity's loader calls.
	 */
	private final int LOADER_ID_CONSULT = ConsultBack.class.hashCode();
	/**
	 * Request code for SetPhoneTimeActivity, matched in onActivityResult.
	 */
	private final int TIME_REQUEST_CODE = 10;

	private RecyclerView rvTime;
	private EditText etChare;
	private TextView tvTitleName, thisWeek, nextWeek;
	private TextView isOpenCase, isChareCase;
	/**
	 * Last fetched schedule list; the week tabs reuse it without a new request.
	 */
	private ArrayList<DoctorTelTimeInfo> infos;

	private ConsultBack backInfo;

	private int openCase;
	private int chareCase;
	/**
	 * 1 selects this week and 2 selects next week; this decides which adapter setter receives
	 * infos. Starts on this week.
	 */
	private int weekType = 1;

	private TimeManageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting_telphone_history);
		initView();
		MobclickAgent.onEvent(this, "pv");

	}

	/**
	 * Sends the schedule query. On status "0" it stores the list and gives it to the adapter for
	 * the current tab; otherwise it shows the server message. It is called after each row load and
	 * after a slot edit returns OK.
	 */
	private void netWorkQueryPhoneTime() {
		Intent intent = new Intent(DoctorUserLogic.class.getName()
				+ ":doQueryTelPhoneAvisoryTime");
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				String resultCode = intent
						.getStringExtra("business_status_code");
				if (!"0".equals(resultCode)) {
					showToastShort(intent
							.getStringExtra("business_status_msg"));
				} else {
					infos = (ArrayList<DoctorTelTimeInfo>) intent.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
					if (weekType == 1) {
						adapter.setWeekOneSchedule(infos);
					} else if (weekType == 2) {
						adapter.setWeekTwoSchedule(infos);
					}

				}
			}
		});
	}

	private View initRightView() {
		View rightView = LayoutInflater.from(this).inflate(
				R.layout.title_right, null);
		TextView view = (TextView) rightView.findViewById(R.id.tv_title_view);
		view.setVisibility(View.VISIBLE);
		view.setText(R.string.save);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netWorkSetCaseOrCall();
			}
		});
		return rightView;
	}

	private void initView() {
		setTitle(R.string.text_call_consult_set);
		getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);
		tvTitleName = (TextView) findViewById(R.id.tv_case_title_name);
		etChare = (EditText) findViewById(R.id.et_case_chare);
		isOpenCase = (TextView) findViewById(R.id.is_case_open);
		isChareCase = (TextView) findViewById(R.id.is_case_chare);

		rvTime = (RecyclerView) findViewById(R.id.rv_time);
		// The eight grid columns match the position % 8 and position / 8 split in the click
		// handler.
		rvTime.setLayoutManager(new GridLayoutManager(this, 8));
		rvTime.addItemDecoration(new DividerItemDecoration(this));

		thisWeek = (TextView) findViewById(R.id.tv_this_week);
		nextWeek = (TextView) findViewById(R.id.tv_next_week);

		setWindowTitleRight(initRightView());
		tvTitleName.setText("电话咨询");

		adapter = new TimeManageAdapter(this);
		rvTime.setAdapter(adapter);

		adapter.setOnItemClickListener(new TimeManageAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// Example: position 19 gives column 3 and row 2; the column also picks the date
				// through adapter.getDateOfWeek.
				int columnPosition = position % 8;
				int rawPosition = position / 8;

				Intent intent = new Intent(SetPhoneActivity.this,
						SetPhoneTimeActivity.class);
				intent.putExtra("columnPosition", columnPosition);
				intent.putExtra("rawPosition", rawPosition);
				intent.putExtra("date", adapter.getDateOfWeek(columnPosition));
				intent.putExtra("week_type", weekType);
				// The adapter's cell view carries a Boolean under msg_type_tag; it is forwarded as
				// del_type.
				boolean type = (Boolean) view.getTag(R.id.msg_type_tag);
				intent.putExtra("del_type", type);
				startActivityForResult(intent, TIME_REQUEST_CODE);
			}
		});

		// Labels show the date ranges for this week and next week, built by CommonUtils.
		String dateOfWeek = CommonUtils.weekRange(
				Calendar.getInstance(), "1");
		thisWeek.setText(String.format("本周%s", dateOfWeek));
		nextWeek.setText(String.format("下周%s",
				CommonUtils.nextWeekRange()));
		thisWeek.setOnClickListener(this);
		nextWeek.setOnClickListener(this);
		isOpenCase.setOnClickListener(this);
		isChareCase.setOnClickListener(this);
	}

	/**
	 * Here the fee text is written before setChare, so with charging off it ends as "0". The
	 * cursor is then moved to the end of the text. Every row delivery also triggers a schedule
	 * fetch.
	 */
	private void updateView(ConsultBack consult) {
		backInfo = consult;
		openCase = consult.getTelConsultOpen();

		if (openCase == 0) {
			isOpenCase.setBackgroundResource(R.drawable.bg_off);
		} else {
			isOpenCase.setBackgroundResource(R.drawable.bg_on);
		}

		chareCase = consult.getTelCharge();
		if (chareCase == 0) {
			isChareCase.setBackgroundResource(R.drawable.bg_off_charge);
		} else {
			isChareCase.setBackgroundResource(R.drawable.bg_on_charge);
		}
		etChare.setText(consult.getTelFee() + "");
		setChare(chareCase);
		setOpen(openCase);
		etChare.setSelection(etChare.getText().length());

		// 获得时间表
		netWorkQueryPhoneTime();
	}

	/**
	 * As on the message screen, the fully-on branch also re-enables the charge toggle.
	 */
	private void setOpen(int open) {
		// There is no free-count field on this screen, so only the fee field and charge toggle
		// change. Example: open=1, charge=0 leaves the fee greyed and the toggle enabled.
		if ((open == 0) || (chareCase == 0)) {
			etChare.setBackgroundResource(R.drawable.et_back_gray);
			etChare.setEnabled(false);
			if (open == 0) {
				isChareCase.setEnabled(false);
			} else {
				isChareCase.setEnabled(true);
			}

		} else {
			etChare.setBackgroundResource(R.drawable.et_back_blue);
			etChare.setEnabled(true);
			isChareCase.setEnabled(true);
		}
	}

	/**
	 * Turning charging on restores the stored fee from backInfo; while no row has loaded, the
	 * field keeps its text.
	 */
	private void setChare(int chare) {
		if (chare == 0) {
			etChare.setBackgroundResource(R.drawable.et_back_gray);
			etChare.setText("0");
			etChare.setEnabled(false);
		} else {
			etChare.setBackgroundResource(R.drawable.et_back_blue);
			if (backInfo != null) {
				etChare.setText(backInfo.getTelFee() + "");
			}
			etChare.setEnabled(true);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs restyles them and passes the same cached list to that week's setter;
		// before the first fetch only the style changes.
		case R.id.tv_this_week:
			weekType = 1;
			setWeekstyle(weekType);
			if (infos != null) {
				adapter.setWeekOneSchedule(infos);
			}
			break;
		case R.id.tv_next_week:
			weekType = 2;
			setWeekstyle(weekType);
			if (infos != null) {
				adapter.setWeekTwoSchedule(infos);
			}
			break;
		case R.id.is_case_open:
			if (0 == openCase) {
				isOpenCase.setBackgroundResource(R.drawable.bg_on);
				openCase = 1;
			} else {
				isOpenCase.setBackgroundResource(R.drawable.bg_off);
				openCase = 0;
			}

			setOpen(openCase);
			break;
		case R.id.is_case_chare:
			if (0 == chareCase) {
				isChareCase.setBackgroundResource(R.drawable.bg_on_charge);
				chareCase = 1;
			} else {
				isChareCase.setBackgroundResource(R.drawable.bg_off_charge);
				chareCase = 0;
			}

			setChare(chareCase);
			break;

		default:
			break;
		}
	}

	/**
	 * The selected tab gets black text and the selection background, the other gets grey text on
	 * white; values other than 1 or 2 change nothing.
	 */
	private void setWeekstyle(int weekType) {
		if (weekType == 1) {
			thisWeek.setTextAppearance(this, R.style.common_text_body_black1);
			thisWeek.setBackgroundResource(R.drawable.btn_select_week_bg);
			nextWeek.setTextAppearance(this, R.style.common_text_body_gray1);
			nextWeek.setBackgroundColor(getResources().getColor(R.color.white));
		} else if(weekType == 2){
			thisWeek.setTextAppearance(this, R.style.common_text_body_gray1);
			thisWeek.setBackgroundColor(getResources().getColor(R.color.white));
			nextWeek.setTextAppearance(this, R.style.common_text_body_black1);
			nextWeek.setBackgroundResource(R.drawable.btn_select_week_bg);
		}
	}

	/*
	 * 确定按钮请求
	 */
	private void netWorkSetCaseOrCall() {
		// Nothing is sent until the settings row has loaded; see the user id below.
		if (backInfo == null) {
			return;
		}
		// An empty fee field counts as 0.
		String chareStr = etChare.getText().toString();
		int chare = Integer.parseInt(TextUtils.isEmpty(chareStr) ? "0"
				: chareStr);
		// With charging off, the stored fee is sent instead of the "0" on screen, so the saved fee
		// survives. Example: stored 30 with charging off sends 30.
		if (chareCase == 0) {
			chare = backInfo.getTelFee();
		}

		Intent intent = new Intent(DoctorUserLogic.class.getName()
				+ ":doChangeConsultingSet");

		// Consult type 2 goes with this action; the message screen sends no type and uses a
		// different action.
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_TYPE, 2);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_OPEN, openCase);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_CHARGE, chareCase);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FEE, chare);
		// The user id comes from the loaded row, so saving waits until onLoadFinished has delivered
		// it.
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, backInfo.getUserId());

		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				String resultCode = intent
						.getStringExtra("business_status_code");
				// Status "0" means saved: return RESULT_OK and close; otherwise show the server
				// message.
				if (resultCode.equals("0")) {
					setResult(RESULT_OK);
					finish();
				} else {
					showToastShort(intent
							.getStringExtra("business_status_msg"));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a slot edit returns OK, the grid is refetched and the current tab's style is
		// reapplied.
		if (TIME_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			netWorkQueryPhoneTime();
			if (weekType == 1) {
				setWeekstyle(weekType);
			} else if (weekType == 2) {
				setWeekstyle(weekType);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Chooses the owner id the same way as the message screen: the EXTRA_USER_ID extra if
		// present, else the current user, with the current user bound to ower_id.
		String user_id = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
		String ower_id = null;
		if (TextUtils.isEmpty(user_id)) {
			ower_id = UserUtils.getUserId();
		} else {
			ower_id = user_id;
		}
		if (LOADER_ID_CONSULT == id) {
			return new CursorLoader(this, DBUtils.getInstance(this).getUri(
					ConsultBack.class), null, "user_id =? AND ower_id =? ",
					new String[] { ower_id, UserUtils.getUserId() }, null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is used; an empty cursor leaves the screen as it was.
		if (data != null && data.moveToFirst()
				&& LOADER_ID_CONSULT == loader.getId()) {
			updateView(DBUtils.getInstance(this).getObjFromCursor(data,
					ConsultBack.class));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	protected void onStop() {
		// The loader survives configuration changes and is destroyed only on a real finish.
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
