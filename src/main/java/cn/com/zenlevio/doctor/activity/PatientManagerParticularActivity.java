/*
 * Shows one patient's consultation history, with consultation type, time, fee and satisfaction per
 * row. The patient id and the title arrive as the "USERID" and "TITLE" extras from the patient
 * list. The id is sent with a logic action, and the callback fills the adapter. On a business
 * error the screen shows the message and closes.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.PatientConsulationInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PatientManagerParticularActivity extends BaseActivity {
    private final static String TAG = PatientManagerParticularActivity.class.getSimpleName();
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
        // The title is the patient's name as passed by the caller.
        setTitle(getIntent().getStringExtra("TITLE"));
        // Reuses the patient list layout, so the four header cells are relabelled here for type,
        // time, fee and satisfaction.
        mListView = (ListView) findViewById(R.id.lv_info_people);
        ((TextView) findViewById(R.id.tv_con_head)).setText("咨询形式");
        ((TextView) findViewById(R.id.tv_con_name)).setText("时间");
        ((TextView) findViewById(R.id.tv_con_num)).setText("费用");
        ((TextView) findViewById(R.id.tv_con_cost)).setText("满意度");
    }
    private void initData() {
        showNetConnection();
        // The patient id from the list screen, sent to the logic action as EXTRA_USER_ID.
        String id = getIntent().getStringExtra("USERID");
        // Uses a different row layout from the patient list; in this one the avatar slot is cast
        // to a TextView.
        mAdapter = new ConAdapter(PatientManagerParticularActivity.this, R.layout.con_manager_list_item);
        mListView.setAdapter(mAdapter);
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doQueryPatientAdvisoryList");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, id);
        sendAction(intent, new ActionCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void callback(Intent intent) {
                // A status other than "0" shows the message and finishes the screen. The loading
                // indicator is still hidden afterwards.
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                    finish();
                } else {
                    List<PatientConsulationInfo> list = (List<PatientConsulationInfo>)
                            intent.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
                    // A null or empty list adds nothing.
                    if (list != null && list.size() > 0) {
                        mAdapter.addAll(list);
                    }
                }
                dissNetConnection();
            }
        });
    }
    class ConAdapter extends JavaBeanBaseAdapter<PatientConsulationInfo> {
        private Context context;
        public ConAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
        }
        @Override
        protected void bindView(int postion, ViewHolder holder, PatientConsulationInfo javaBean) {
            // The avatar slot holds the consultation type as text, converted by AppUtils.
            TextView image = (TextView) holder.findView(R.id.iv_con_avatar);
            TextView name = (TextView) holder.findView(R.id.tv_con_name);
            TextView num = (TextView) holder.findView(R.id.tv_con_num);
            TextView cost = (TextView) holder.findView(R.id.tv_con_cost);
            image.setText(AppUtils.getConsultationTypeText(javaBean.getConsulationType()));
            name.setText(javaBean.getTime());
            // The price is joined to an empty string, so it is shown unformatted.
            num.setText(javaBean.getPrice() + "");
            cost.setText(AppUtils.getSatisfyTypeText(javaBean.getSatisfyType()));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPause(this);
    }
}
