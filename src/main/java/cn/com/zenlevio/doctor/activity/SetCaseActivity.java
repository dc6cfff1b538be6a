/*
 * Edits a doctor's case-consultation settings: an open switch, a charge switch and a fee. A
 * CursorLoader loads the ConsultBack row, and updateView stores it in backInfo, sets both switches
 * and the fee, and only then attaches the click listeners. The fee field is enabled only when
 * consultation is open and charging is on, and the charge switch only when it is open. Saving
 * sends consult type 1 with the three values and the record's user id. It finishes with RESULT_OK
 * on status "0" and otherwise toasts the server message.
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
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

/**
 * @description 医生管理：病历咨询设置页面
 */

public class SetCaseActivity extends BaseActivity implements
		LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Loader id; the same value creates the loader, is matched in onLoadFinished and destroys it
	 * in onStop.
	 */
	private final int LOADER_ID_CONSULT = ConsultBack.class.hashCode();

	private TextView tvTitleName;
	private TextView isOpenCase;
	private TextView isChareCase;
	private EditText etChare;

	/**
	 * Switch states, 0 for off and anything else for on, sent as they stand on save.
	 */
	private int openCase;
	private int chareCase;


	/**
	 * The loaded record. setChare and netWorkSetCaseOrCall read its stored fees; null until it loads.
	 */
	private ConsultBack backInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting_case_history);
		initView();
        MobclickAgent.onEvent(this,"pv");
	}

	private View initRightView() {

		View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
		TextView txtSave = (TextView) rightView.findViewById(R.id.tv_title_view);
		txtSave.setVisibility(View.VISIBLE);
		txtSave.setText(R.string.save);
		txtSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netWorkSetCaseOrCall();
			}
		});
		return rightView;
	}

	private void initView() {
		setTitle(R.string.text_case_consult_set);
		getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);//Loader
		tvTitleName = (TextView) findViewById(R.id.tv_case_title_name);
		etChare = (EditText) findViewById(R.id.et_case_chare);
		isOpenCase = (TextView) findViewById(R.id.is_case_open);
		isChareCase = (TextView) findViewById(R.id.is_case_chare);
		setWindowTitleRight(initRightView());
		tvTitleName.setText("病历咨询");
	}

	private void updateView(ConsultBack backInfo) {
		this.backInfo = backInfo;

		openCase = backInfo.getCaseConsultOpen();
		if (openCase == 0) {
			isOpenCase.setBackgroundResource(R.drawable.bg_off);
		} else {
			isOpenCase.setBackgroundResource(R.drawable.bg_on);
		}
		chareCase = backInfo.getCaseCharge();
		if (chareCase == 0) {
			isChareCase.setBackgroundResource(R.drawable.bg_off_charge);
		} else {
			isChareCase.setBackgroundResource(R.drawable.bg_on_charge);
		}
		etChare.setText(backInfo.getCaseFee()+"");
		// setOpen runs after setChare, so a closed consultation disables the fee field even when
		// charging is on.
		setChare(chareCase);
		setOpen(openCase);
		etChare.setSelection(etChare.getText().length());
		// Listeners are attached only after loading, so the switches cannot be toggled while
		// backInfo is still null, which setChare reads.
		isOpenCase.setOnClickListener(this);
		isChareCase.setOnClickListener(this);
	}

	private void setOpen(int type) {
		// Example: open 1 with charge 0 disables the fee field but leaves the charge switch
		// usable; open 0 disables both.
		if (type == 0||chareCase==0) {
			etChare.setBackgroundResource(R.drawable.et_back_gray);
			etChare.setEnabled(false);
			if(type==0){
				isChareCase.setEnabled(false);
			}else{
				isChareCase.setEnabled(true);
			}
		} else {
			etChare.setBackgroundResource(R.drawable.et_back_blue);
			etChare.setEnabled(true);
			isChareCase.setEnabled(true);
		}
	}

	private void setChare(int type) {
		if (type == 0) {
			etChare.setBackgroundResource(R.drawable.et_back_gray);
			// Turning charge off shows 0; turning it on restores the stored fee, dropping any
			// unsaved edit.
			etChare.setText("0");
			etChare.setEnabled(false);
		} else {
			etChare.setBackgroundResource(R.drawable.et_back_blue);
			etChare.setText(backInfo.getCaseFee()+"");
			etChare.setEnabled(true);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_case_open:// 病历咨询开启
			if (openCase == 0) {
				
				isOpenCase.setBackgroundResource(R.drawable.bg_on);
				openCase = 1;
				
			} else {
				isOpenCase.setBackgroundResource(R.drawable.bg_off);
				openCase = 0;
			}
			setOpen(openCase);
			break;

		case R.id.is_case_chare:// 收费  不收费
			if (chareCase == 0) {
				isChareCase.setBackgroundResource(R.drawable.bg_on_charge);
				chareCase = 1;
			} else {
				isChareCase.setBackgroundResource(R.drawable.bg_off_charge);
				chareCase = 0;
			}
			// setOpen is not called here; while consultation is closed the charge switch is
			// disabled, so this branch runs only when it is open.
			setChare(chareCase);
			break;
		
		}

	}

	/**
	 * 提交咨询设置的数据
	 */
	private void netWorkSetCaseOrCall() {
		// Nothing is sent until the record has loaded, so its stored settings are never overwritten.
		if (backInfo == null) {
			return;
		}
		String fee = etChare.getText().toString();
		// Text that is not an int makes parseInt throw NumberFormatException.
		int free = Integer.parseInt(TextUtils.isEmpty(fee)?"0":fee);
		int sentFee = free;
	// With charging off, the fee sent is the record's stored case fee, not the field.
	if (chareCase == 0) {
		sentFee=backInfo.getCaseFee();
		}
		Intent intent = new Intent(DoctorUserLogic.class.getName()
				+ ":doChangeConsultingSet");
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_TYPE, 1);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_OPEN, openCase);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_CHARGE, chareCase);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FEE, sentFee);
		// The user id comes from the loaded record, not from the intent.
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, backInfo.getUserId());
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				if (intent.getStringExtra("business_status_code").equals("0")) {
					
					setResult(RESULT_OK);
					finish();
				} else {
					// On failure the page stays open and shows the server's message.
					showToastShort(intent.getStringExtra("business_status_msg"));
				}

			}
		});

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String userId = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
		if (TextUtils.isEmpty(userId)) {
			userId = UserUtils.getLoginUserId();
		}
		if (LOADER_ID_CONSULT == id) {
			return new CursorLoader(SetCaseActivity.this, DBUtils.getInstance(
					SetCaseActivity.this).getUri(ConsultBack.class), null,
					"user_id =? AND ower_id =? ", new String[] { userId,
							UserUtils.getLoginUserId() }, null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only the first row is used; an empty cursor leaves the page unfilled, and save then does
		// nothing.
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
		// The loader is destroyed only when the activity is really finishing, so a rotation keeps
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
