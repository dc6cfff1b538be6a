/*
 * Shows one month's income broken down by consultation, with one row per patient giving avatar,
 * name, consultation type and price. The month arrives as the MONTH extra set by
 * DoctorIncomeActivity and is sent as EXTRA_TIME with the doMonthIncomeFees action. A success code
 * "0" appends the returned list to ConAdapter. Any other code shows the server message as a toast
 * and closes the screen. The loading indicator shown in initData is dismissed in the callback for
 * both outcomes, and getConsult turns each row's numeric consultation type into its label.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorMonthIncomeDetail;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @描述:月收入详情
 */
public class DoctorIncomeParticularActivity extends BaseActivity {
	private static final String TAG = DoctorIncomeParticularActivity.class
			.getSimpleName();
	private ListView mListView;
	private ConAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_manager);
		initView();
		initData();
		MobclickAgent.onEvent(this, "pv");
	}

	private void initView() {
		setTitle("月收入详细");
		mListView = (ListView) findViewById(R.id.lv_info_people);
		((TextView) findViewById(R.id.tv_con_head)).setText("患者头像");
		((TextView) findViewById(R.id.tv_con_name)).setText("患者姓名");
		((TextView) findViewById(R.id.tv_con_num)).setText("患者类别");
		((TextView) findViewById(R.id.tv_con_cost)).setText("收入");
	}

	private void initData() {
		showNetConnection();
		// This is null if the screen is opened without the extra, and it is passed to the request
		// unchanged.
		String month = getIntent().getStringExtra("MONTH");
		mAdapter = new ConAdapter(this, R.layout.con_manage_list_item);
		mListView.setAdapter(mAdapter);
		// The action name has the same form as in the income list: logic class name, a colon, then
		// the method name.
		Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doMonthIncomeFees");
		intent.putExtra(ExtraKeys.EXTRA_TIME, month);
		sendAction(intent,new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if ("0".equals(intent.getStringExtra("business_status_code"))) {
					List<DoctorMonthIncomeDetail> list = (List<DoctorMonthIncomeDetail>) intent
							.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
					if (list != null && list.size() > 0) {
						mAdapter.addAll(list);
					}
				} else {
					showToastShort(intent.getStringExtra("business_status_msg"));
					// On failure the user goes back to the previous screen instead of seeing an
					// empty table.
					finish();
				}
				dissNetConnection();
			}
		});
	}

	/**
	 * Uses con_manage_list_item, where iv_con_avatar is an ImageView, unlike the month list's row
	 * layout.
	 */
	class ConAdapter extends JavaBeanBaseAdapter<DoctorMonthIncomeDetail> {
		private Context context;

		public ConAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
		}
		@Override
		protected void bindView(int position, ViewHolder holder,
				DoctorMonthIncomeDetail bean) {
			ImageView ivCon = (ImageView) holder.getView(R.id.iv_con_avatar);
			TextView tvConName = (TextView) holder.getView(R.id.tv_con_name);
			TextView tvConNum = (TextView) holder.getView(R.id.tv_con_num);
			TextView tvConCost = (TextView) holder.getView(R.id.tv_con_cost);
			// Made visible on every bind so each row shows the avatar column.
			ivCon.setVisibility(View.VISIBLE);

			// 设置数据
			if (!TextUtils.isEmpty(bean.getPatientHead())) {
				// The bean holds a path relative to the image server, so the full URL is the
				// UserUtils server base followed by that path.
				ImageLoader.getInstance()
						.displayImage(
								(UserUtils.getImageServerUrl() + bean.getPatientHead())
										,ivCon);
			} else {
				// A recycled row shows the default avatar, not the previous patient's.
				ImageLoader.getInstance().cancelDisplayTask(ivCon);
				ivCon.setImageResource(R.drawable.default_avatar);
			}
			tvConName.setText(bean.getPatientName());
			// The boxed consultation type is unwrapped and mapped to its label by getConsult.
			tvConNum.setText(getConsult(bean.getConsulationType().intValue()));
			// String.valueOf shows the price as it is, with no currency formatting or rounding.
			tvConCost.setText(String.valueOf(bean.getPrice()));
		}
	}

	
	/**
	 * Maps 1 to a medical-record consultation, 2 to a phone consultation and 4 to an extra
	 * outpatient slot; any other value, such as 3, returns an empty string and leaves the cell
	 * blank.
	 */
	private String getConsult(int consultType){
    	if(consultType == 1){
    		return "病历咨询";
    	}else if(consultType == 2){
    		return "电话咨询";
    	}else if (consultType == 4) {
			return "门诊加号";
		}else{
    		return "";
    	}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
