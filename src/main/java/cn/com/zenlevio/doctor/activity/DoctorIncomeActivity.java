/*
 * Shows the doctor's income as a list with one row per month and opens a per-month detail screen
 * for a tapped row. initData binds an empty CostAdapter to the list, then sends the
 * doGetIncomeList action. The callback fills the adapter only on business status "0" with a
 * non-empty list; otherwise it shows the server message as a toast. bindView stores each row's
 * month as a view tag under R.id.key, and onItemClick reads it back and forwards it as the MONTH
 * extra. The layout is shared with DoctorIncomeParticularActivity, with the four column headers
 * relabelled here.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorMonthIncome;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @描述;我的收入
 */
public class DoctorIncomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = DoctorIncomeActivity.class.getSimpleName();
	private ListView mListView;
	private CostAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_manager);
		initViews();
		initData();
		MobclickAgent.onEvent(this, "pv");
	}

	private void initViews() {
		setTitle("我的收入");
		mListView = (ListView) findViewById(R.id.lv_info_people);
		((TextView) findViewById(R.id.tv_con_head)).setText("月份");
		((TextView) findViewById(R.id.tv_con_name)).setText("咨询患者");
		((TextView) findViewById(R.id.tv_con_num)).setText("咨询次数");
		((TextView) findViewById(R.id.tv_con_cost)).setText("总收入");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		showNetConnection();
		// The adapter is attached before the request, so the callback only has to append rows.
		mAdapter = new CostAdapter(this, R.layout.con_manager_list_item);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		showNetConnection();
		sendAction(new Intent(DoctorUserLogic.class.getName() + ":doGetIncomeList"),new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				dissNetConnection();
				// "0" is the success code; any other value, including a missing one, goes to the
				// error branch and shows business_status_msg.
				if ("0".equals(intent.getStringExtra("business_status_code"))) {
					List<DoctorMonthIncome> list = (List<DoctorMonthIncome>) intent.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
					// A null or empty list leaves the table with only its header row.
					if (list != null && list.size() > 0) {
						mAdapter.addAll(list);
					}
				} else {
					showToastShort(intent.getStringExtra("business_status_msg"));
				}
				dissNetConnection();
			}
		});
	}
	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Reads the month that bindView tagged onto the row; the detail screen sends it as
		// EXTRA_TIME in its own request.
		String month = (String) view.getTag(R.id.key);
		Intent intent = new Intent(this,DoctorIncomeParticularActivity.class);
		intent.putExtra("MONTH", month);
		startActivity(intent);
	}



	/**
	 * Binds DoctorMonthIncome beans into con_manager_list_item rows; here the iv_con_avatar slot
	 * is a TextView and holds the month text.
	 */
	class CostAdapter extends JavaBeanBaseAdapter<DoctorMonthIncome> {

		public CostAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, DoctorMonthIncome bean) {
			TextView ivCon = (TextView) holder.getView(R.id.iv_con_avatar);
			TextView tvConName = (TextView) holder.getView(R.id.tv_con_name);
			TextView tvConNum = (TextView) holder.getView(R.id.tv_con_num);
			TextView tvConCost = (TextView) holder.getView(R.id.tv_con_cost);
			View linerPeople = holder.getView(R.id.linear_manager_patient);
			linerPeople.setTag(R.id.key, bean.getMonth());
			ivCon.setText(bean.getMonth());
			// "%s" turns any value into text, so a patient count of 3 becomes "3" and a null
			// becomes "null".
			tvConName.setText(String.format("%s", bean.getPatientCount()));
			tvConNum.setText(String.format("%s", bean.getCaseCount()));
			tvConCost.setText(String.format("%s", bean.getIncome()));
			// The gray right arrow on the income cell marks the row as tappable for its monthly
			// details.
			Drawable rightDrawable = DoctorIncomeActivity.this.getResources().getDrawable(R.drawable.right_arrows_gray);
			tvConCost.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
