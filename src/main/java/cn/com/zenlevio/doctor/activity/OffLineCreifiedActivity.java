/*
 * Collects the fields for an offline certification request. Tapping a row opens an editor screen
 * for a result under its own request code from 1 to 6. onActivityResult copies the returned value
 * into both the matching field and that row's right-hand label. The title-bar submit button packs
 * the six fields into an ItemInfo and hands it to OfflinePresenter, which receives this activity
 * as its OfflineView and uses showLoading, hideLoading, showError, toHomeView and offlineAction.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.education.ItemInfo;
import cn.com.zenlevio.common.presenter3.OfflinePresenter;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.view.OfflineView;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

public class OffLineCreifiedActivity extends BaseActivity implements
		View.OnClickListener ,OfflineView{
	private TextView tvRightName;// 姓名
	private TextView tvRightSex;// 性别
	private TextView tvRightOffice;// 病种
	private TextView tvRightTelPhone;// 科室电话
	private TextView tvRightHospital;// 所在医院
	private TextView tvRightTitle;// 职称
	/**
	 * Form values start empty or 0 and are sent as they stand, so submitting before editing a row
	 * sends these defaults.
	 */
	private String hospital = "";
	private String departmentPhone = "";
	private String name = "";
	/**
	 * title and sex hold the codes the editor screens return, and AppUtils turns them into display
	 * text.
	 */
	private int title = 0;
	private int sex = 0;
	private String department = "";
	private OfflinePresenter certificationPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_certified);
		initView();
		// The presenter is created after initView, but the submit listener reads it only when
		// clicked, so it is set by then.
		certificationPresenter=new OfflinePresenter(this, this);
		MobclickAgent.onEvent(this, "pv");
	}

	private View initRightView() {
		View viewParent = LayoutInflater.from(this).inflate(
				R.layout.title_right, null);
		TextView textView = (TextView) viewParent
				.findViewById(R.id.tv_title_view);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.submit);
		// Each click builds a new ItemInfo from the current field values, not from the label
		// texts.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemInfo itemInfo=new ItemInfo();
				itemInfo.setName(name);
				itemInfo.setHospital(hospital);
				itemInfo.setDepartment(department);
				itemInfo.setSex(sex);
				itemInfo.setTitle(title);
				itemInfo.setDepartmentPhone(departmentPhone);
				certificationPresenter.goOffline(itemInfo);
				MobclickAgent.onEvent(OffLineCreifiedActivity.this, "offLineBtn");
			}
		});
		return viewParent;
	}

	private void initView() {
		setTitle("线下认证");
		setWindowTitleRight(initRightView());
		((TextView) findViewById(R.id.title_cotent_certified))
				.setText("示例客服将致电,核实信息后即可通过审核");
		// Every row shares one layout: tv_left gets the fixed label, and tv_middle, kept in a
		// field, shows the chosen value.
		View rowName = findViewById(R.id.off_line_name);
		rowName.setOnClickListener(this);
		TextView tvLeftName = (TextView) rowName.findViewById(R.id.tv_left);
		tvLeftName.setText("姓名");
		tvLeftName.setTextAppearance(this, R.style.common_text_title_black);
		tvRightName = (TextView) rowName.findViewById(R.id.tv_middle);

		View rowSex = findViewById(R.id.off_line_sex);
		rowSex.setOnClickListener(this);
		TextView tvLeftSex = (TextView) rowSex.findViewById(R.id.tv_left);
		tvLeftSex.setText("性别");
		tvLeftSex.setTextAppearance(this, R.style.common_text_title_black);
		tvRightSex = (TextView) rowSex.findViewById(R.id.tv_middle);

		View rowTitle = findViewById(R.id.off_line_title);
		rowTitle.setOnClickListener(this);
		TextView tvLeftTitle = (TextView) rowTitle.findViewById(R.id.tv_left);
		tvLeftTitle.setText("职称");
		tvLeftTitle.setTextAppearance(this, R.style.common_text_title_black);
		tvRightTitle = (TextView) rowTitle.findViewById(R.id.tv_middle);

		View rowOffice = findViewById(R.id.off_line_office);
		rowOffice.setOnClickListener(this);
		TextView tvLeftOffice = (TextView) rowOffice.findViewById(R.id.tv_left);
		tvLeftOffice.setText("病种");
		tvLeftOffice.setTextAppearance(this, R.style.common_text_title_black);
		tvRightOffice = (TextView) rowOffice.findViewById(R.id.tv_middle);
		// Value labels are capped at 10 ems for the disease row and at 7 ems for the phone and
		// hospital rows.
		tvRightOffice.setMaxEms(10);
		View rowTelPhone = findViewById(R.id.off_line_tel_phone);
		rowTelPhone.setOnClickListener(this);
		TextView tvLeftTelPhone = (TextView) rowTelPhone
				.findViewById(R.id.tv_left);
		tvLeftTelPhone.setText("科室电话 (带区号)");
		tvLeftTelPhone.setTextAppearance(this, R.style.common_text_title_black);
		tvRightTelPhone = (TextView) rowTelPhone.findViewById(R.id.tv_middle);
		tvRightTelPhone.setMaxEms(7);
		View rowHospital = findViewById(R.id.off_line_hospital);
		rowHospital.setOnClickListener(this);
		TextView tvLeftHospital = (TextView) rowHospital
				.findViewById(R.id.tv_left);
		tvLeftHospital.setText("所在医院 (带城市)");
		tvLeftHospital.setTextAppearance(this, R.style.common_text_title_black);
		tvRightHospital = (TextView) rowHospital.findViewById(R.id.tv_middle);
		tvRightHospital.setMaxEms(7);
	}

	@Override
	public void onClick(View v) {
		// The request code given to startActivityForResult is what onActivityResult switches on to
		// decide which field to fill.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.off_line_name:// 姓名
			intent.setClass(this, EditOffLineInfoActivity.class);
			intent.putExtra("title_key", "姓名");
			intent.putExtra("str_content_key", name);
			// The shared text editor gets result_code_key 2 for name and phone and 1 for hospital.
			intent.putExtra("result_code_key", 2);
			startActivityForResult(intent, 1);

			break;
		case R.id.off_line_sex:// 性别
			intent.setClass(this, EditSexInfoActivity.class);
			intent.putExtra(ExtraKeys.EXTRA_GENDER, sex);
			startActivityForResult(intent, 2);

			break;
		case R.id.off_line_title:// 职称
			intent.setClass(this, EditTitleActivity.class);
			intent.putExtra(ExtraKeys.EXTRA_TYPE, title);
			// The title editor receives the current title code plus activity_key 1 and str_key 0.
			intent.putExtra("activity_key", 1);
			intent.putExtra("str_key", 0);
			startActivityForResult(intent, 3);

			break;
		case R.id.off_line_office:// 病种
			intent.setClass(this, EditLiverActivity.class);
			intent.putExtra(EditLiverActivity.FLAG_OFF_LINE_VERIFY, true);
			// The disease editor is seeded from the label's current text and receives
			// FLAG_OFF_LINE_VERIFY set to true.
			intent.putExtra(ExtraKeys.EXTRA_CONTENT, tvRightOffice.getText()
					.toString());
			startActivityForResult(intent, 4);
			break;
		case R.id.off_line_tel_phone:// 科室电话
			intent.setClass(this, EditOffLineInfoActivity.class);
			intent.putExtra("title_key", "科室电话 (带区号)");
			intent.putExtra("str_content_key", departmentPhone);
			intent.putExtra("result_code_key", 2);
			startActivityForResult(intent, 5);

			break;
		case R.id.off_line_hospital:// 所在医院
			intent.setClass(this, EditOffLineInfoActivity.class);
			intent.putExtra("title_key", "所在医院 (带城市)");
			intent.putExtra("str_content_key", hospital);
			intent.putExtra("result_code_key", 1);
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent updates its field; a null Intent
		// leaves every field as it was.
		if (data != null) {
			switch (requestCode) {
			case 1:
				// Text editors return their value under str_key, and a reply without that extra
				// stores null in the field.
				name = data.getStringExtra("str_key");
				tvRightName.setText(name);
				break;
			case 2:
				// Sex and title fall back to 0 when the reply lacks the extra; for example, an
				// empty reply to request 3 sets title to 0 and shows AppUtils.getTitleText(0).
				sex = data.getIntExtra(ExtraKeys.EXTRA_GENDER, 0);
				tvRightSex.setText(AppUtils.getSexText(sex));
				break;
			case 3:
				title = data.getIntExtra(ExtraKeys.EXTRA_TYPE, 0);
				tvRightTitle.setText(AppUtils.getTitleText(title));
				break;
			case 4:
				department = data.getStringExtra("str_key");
				tvRightOffice.setText(department);
				break;
			case 5:// 科室电话(带区号)
				departmentPhone = data.getStringExtra("str_key");
				tvRightTelPhone.setText(departmentPhone);
				break;
			case 6:// 所在医院(带城市)
				hospital = data.getStringExtra("str_key");
				tvRightHospital.setText(hospital);
				break;
			}
		}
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
	/**
	 * These OfflineView callbacks map loading to the network progress indicator and errors to a
	 * short toast.
	 */
	@Override
	public void showLoading() {
		showNetConnection();
	}
	@Override
	public void hideLoading() {
		dissNetConnection();
	}
	@Override
	public void showError(String msg) {
		showToastShort(msg);
	}

	public void toHomeView() {
		// Opens MainActivity with EXTRA_LOGIN true and finishes this form, so back navigation does
		// not return to it.
		startActivity(new Intent(this, MainActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true));
		finish();
	}
	@Override
	public String offlineAction() {
		// Gives the action name in the same class-colon-method form that MainActivity passes to
		// sendAction, here naming the certification handler.
		return  DoctorUserLogic.class.getName() + ":doDoctorOffLineCertified";
	}
}
