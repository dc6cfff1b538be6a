/*
 * Loads the signed-in doctor's message-consultation settings row from the local ConsultBack table
 * through a CursorLoader, shows it as two on/off toggles and two number fields, and sends the
 * edited values to DoctorUserLogic's "doMessageSet" action when Save in the title bar is tapped.
 * onLoadFinished passes the first row to updateView, which fills the shared fields openMessage,
 * chareMessage, userId and backInfo. onClick changes those fields, and setOpen and setChare keep
 * the inputs enabled or greyed to match. The save reply with status "0" finishes the screen with
 * RESULT_OK.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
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

public class SetMessageActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Loader id is the hash of the ConsultBack class name; initLoader, onCreateLoader,
	 * onLoadFinished and onStop must all use this same value.
	 */
	private final int LOADER_ID_CONSULT = ConsultBack.class.getName()
			.hashCode();

	private EditText freeNumber, messageChare;
	private TextView tvTitleName;
	private TextView isOpenMessage, isChareMessage;
	/**
	 * openMessage and chareMessage hold 0 for off and any other value for on; they are flipped by
	 * onClick and sent unchanged on save.
	 */
	private int openMessage;
	private int chareMessage;
	/**
	 * Owner id from the loaded row; if it is still empty at save, the current user's id is used
	 * instead.
	 */
	private String userId;

	/**
	 * Last loaded row, kept so that setChare can put back the stored fee when charging is switched
	 * on again.
	 */
	private ConsultBack backInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting_message);
		initView();
		MobclickAgent.onEvent(this, "pv");

	}

	/**
	 * Builds the title-bar Save button, whose tap runs netWorkSetCaseOrCall.
	 */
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
		// Starts or reconnects the ConsultBack loader; its row reaches updateView through
		// onLoadFinished.
		getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);
		tvTitleName = (TextView) findViewById(R.id.tv_message_title_name);
		isOpenMessage = (TextView) findViewById(R.id.is_message_open);
		isChareMessage = (TextView) findViewById(R.id.is_message_chare);
		freeNumber = (EditText) findViewById(R.id.et_message_free_number);
		messageChare = (EditText) findViewById(R.id.et_message_chare);
		setTitle(R.string.text_message_set);
		tvTitleName.setText("消息咨询");
		setWindowTitleRight(initRightView());

		isOpenMessage.setOnClickListener(this);
		isChareMessage.setOnClickListener(this);
	}

	/**
	 * setChare runs before setOpen so that setOpen's combined check wins. The text fields are
	 * written last, which replaces the "0" that setChare writes. Example: open=1, charge=0, fee=20
	 * leaves the fee field showing "20" but grey and disabled.
	 */
	private void updateView(ConsultBack consult) {
		userId = consult.getOwerId();
		backInfo = consult;
		openMessage = consult.getMessageOpen();
		if (openMessage == 0) {
			isOpenMessage.setBackgroundResource(R.drawable.bg_off);
		} else {
			isOpenMessage.setBackgroundResource(R.drawable.bg_on);
		}
		chareMessage = consult.getMessageCharge();
		if (chareMessage == 0) {
			isChareMessage.setBackgroundResource(R.drawable.bg_off_charge);
		} else {
			isChareMessage.setBackgroundResource(R.drawable.bg_on_charge);
		}
		setChare(chareMessage);
		setOpen(openMessage);
		freeNumber.setText(consult.getMessageFree() + "");
		messageChare.setText(consult.getMessageFee() + "");
	}

	/**
	 * The free-count field is editable only while open. The fee field is editable only while both
	 * open and charging. The charge toggle is disabled while closed. Example: open=0, charge=1
	 * greys both fields and locks the charge toggle.
	 */
	private void setOpen(int open) {
		if (open == 0) {
			freeNumber.setBackgroundResource(R.drawable.et_back_gray);
			freeNumber.setEnabled(false);

		} else {
			freeNumber.setBackgroundResource(R.drawable.et_back_blue);
			freeNumber.setEnabled(true);
		}
		if ((open == 0) || (chareMessage == 0)) {
			messageChare.setBackgroundResource(R.drawable.et_back_gray);
			messageChare.setEnabled(false);
			if (open == 0) {
				isChareMessage.setEnabled(false);
			} else {
				isChareMessage.setEnabled(true);
			}

		} else {
			messageChare.setBackgroundResource(R.drawable.et_back_blue);
			messageChare.setEnabled(true);
			isChareMessage.setEnabled(true);
		}

	}

	/**
	 * Turning charging on restores the stored fee from backInfo and discards any unsaved edit.
	 * backInfo is set by updateView; while no row has loaded, the field keeps its text.
	 */
	private void setChare(int chare) {
		if (chare == 0) {
			messageChare.setBackgroundResource(R.drawable.et_back_gray);
			messageChare.setEnabled(false);
			messageChare.setText("0");
		} else {
			messageChare.setBackgroundResource(R.drawable.et_back_blue);
			messageChare.setEnabled(true);
			if (backInfo != null) {
				messageChare.setText(backInfo.getMessageFee() + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_message_open:
			// Toggling open re-runs setOpen only; toggling charge re-runs setChare only, which can
			// be tapped just while open because setOpen disables it otherwise.
			if (0 == openMessage) {
				isOpenMessage.setBackgroundResource(R.drawable.bg_on);
				openMessage = 1;
			} else {
				isOpenMessage.setBackgroundResource(R.drawable.bg_off);
				openMessage = 0;
			}

			setOpen(openMessage);
			break;
		case R.id.is_message_chare:
			if (0 == chareMessage) {
				isChareMessage.setBackgroundResource(R.drawable.bg_on_charge);
				chareMessage = 1;
			} else {
				isChareMessage.setBackgroundResource(R.drawable.bg_off_charge);
				chareMessage = 0;
			}

			setChare(chareMessage);
			break;

		default:
			break;
		}
	}

	private void netWorkSetCaseOrCall() {
		if (TextUtils.isEmpty(userId)) {
			userId = UserUtils.getUserId();
		}

		String messageChareStr = messageChare.getText().toString();
		// This local int shadows the EditText field of the same name for the rest of the method;
		// an empty field is sent as 0.
		int messageChare = Integer
				.parseInt(TextUtils.isEmpty(messageChareStr) ? "0"
						: messageChareStr);

		String freeNumberStr = freeNumber.getText().toString();
		int freeNumber = Integer.parseInt(TextUtils.isEmpty(freeNumberStr) ? "0"
				: freeNumberStr);

		Intent intent = new Intent(DoctorUserLogic.class.getName()
				+ ":doMessageSet");

		intent.putExtra(ExtraKeys.EXTRA_CONSULT_OPEN, openMessage);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_CHARGE, chareMessage);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FREE_NUM, freeNumber);
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_FEE, messageChare);
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);

		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// Status "0" means saved: return RESULT_OK and close. Any other status shows the
				// server message and keeps the screen open.
				String resultCode = intent.getStringExtra("business_status_code");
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
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Uses the EXTRA_USER_ID extra or, when it is empty, the current user. That id is bound to
		// user_id, and the current user's id is bound to ower_id.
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
		// Only the first row is used; an empty cursor leaves the views and fields untouched.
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
		// The loader is destroyed only when the activity is really finishing, so a configuration
		// change keeps it and its data.
		if (isFinishing() && !isChangingConfigurations()) {
			getSupportLoaderManager().destroyLoader(LOADER_ID_CONSULT);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
