/*
 * Lists patients for one satisfaction type, showing avatar, name, consultation type and time per
 * row. The int "TYPE" extra, 0 when absent, is sent as EXTRA_TYPE with a satisfaction logic
 * action. The callback either fills the adapter or shows the error and closes the screen. The
 * title comes from the "TITLE" extra. The layout is shared with the patient list screens, so
 * initView relabels its header cells.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.PatientSatisfyInfo;

import com.ab.image.AbImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SatisfactionParticularActivity extends BaseActivity {
    private final static String TAG = SatisfactionParticularActivity.class.getSimpleName();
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
        setTitle(getIntent().getStringExtra("TITLE"));
        mListView = (ListView) findViewById(R.id.lv_info_people);
        ((TextView) findViewById(R.id.tv_con_head)).setText("患者");
        ((TextView) findViewById(R.id.tv_con_name)).setText("姓名");
        ((TextView) findViewById(R.id.tv_con_num)).setText("咨询类型");
        ((TextView) findViewById(R.id.tv_con_cost)).setText("时间");
    }
    private void initData() {
        // A missing extra gives 0, and 0 is still sent.
        int type = getIntent().getIntExtra("TYPE", 0);
        mAdapter = new ConAdapter(SatisfactionParticularActivity.this, R.layout.con_manage_list_item);
        mListView.setAdapter(mAdapter);
        // The action string is the logic class name, a colon and the method name.
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doSatisfaction");
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
        sendAction(intent, new ActionCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void callback(Intent intent) {
                // A status other than "0" shows the server message and finishes the screen.
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                    finish();
                } else {
                    List<PatientSatisfyInfo> list = (List<PatientSatisfyInfo>)
                            intent.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
                    mAdapter.addAll(list);
                }

            }
        });
    }

    class ConAdapter extends JavaBeanBaseAdapter<PatientSatisfyInfo> {
        private Context context;

        public ConAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
        }

        @Override
        protected void bindView(int postion, ViewHolder holder, PatientSatisfyInfo javaBean) {
            // Uses the same row layout as the patient list, where the avatar slot is an ImageView.
            ImageView image = (ImageView) holder.findView(R.id.iv_con_avatar);
            TextView name = (TextView) holder.findView(R.id.tv_con_name);
            TextView num = (TextView) holder.findView(R.id.tv_con_num);
            TextView cost = (TextView) holder.findView(R.id.tv_con_cost);
            image.setVisibility(View.VISIBLE);
            // An avatar is loaded only when a head path exists, from the shared URL prefix plus
            // that path. Otherwise nothing is set on the image.
            if (javaBean.getHead() != null) {
                AbImageLoader imageLoader = AbImageLoader.newInstance(context);
                imageLoader.display(image, UserUtils.getImageUrlPrefix() + javaBean.getHead());
            }
            name.setText(javaBean.getName());
            // The consultation type code is turned into display text by AppUtils.
            num.setText(AppUtils.getConsultationTypeText(javaBean.getConsulationType()));
            cost.setText(javaBean.getTime());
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
