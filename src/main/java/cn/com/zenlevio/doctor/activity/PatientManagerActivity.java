/*
 * Lists the doctor's patients ranked by income, showing avatar, name, consultation count and total
 * income per row. Tapping a row opens that patient's consultation details. initData attaches the
 * adapter and sends a logic action, and its callback fills the adapter from a serialized list.
 * bindView stores each patient's id and name as tags on the row's linear_manager_patient view.
 * onItemClick reads those tags back from the clicked row view, so both methods must agree on the
 * tag keys and on which view carries them.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.CostOrIncomeInfo;

import com.ab.image.AbImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 患者管理界面
 *
 */
public class PatientManagerActivity extends BaseActivity implements OnItemClickListener {
    private final static String TAG = PatientManagerActivity.class.getSimpleName();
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
        setTitle("患者管理");
        // The header cells are relabelled in code because the detail and satisfaction screens
        // reuse this same layout.
        mListView = (ListView) findViewById(R.id.lv_info_people);
        ((TextView) findViewById(R.id.tv_con_head)).setText("头像");
        ((TextView) findViewById(R.id.tv_con_name)).setText("姓名");
        ((TextView) findViewById(R.id.tv_con_num)).setText("咨询次数");
        ((TextView) findViewById(R.id.tv_con_cost)).setText("总收入");
    }
    
    private void initData() {
        // The loading indicator is hidden at the end of the callback, on both the error path and
        // the success path.
        showNetConnection();
        // The adapter is attached before the request, so rows appear as soon as the callback adds
        // items.
        mAdapter = new ConAdapter(PatientManagerActivity.this, R.layout.con_manage_list_item);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 查询患者收入排行
        sendAction(new Intent(DoctorLogic.class.getName() + ":doConsumerIncomeRank"), new ActionCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void callback(Intent intent) {
                // Any business status other than "0", including a missing one, only shows the
                // server message as a toast and leaves the list empty.
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                } else {
                    List<CostOrIncomeInfo> list = (List<CostOrIncomeInfo>) intent.getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
                    // A null or empty list adds nothing, so the list just stays blank.
                    if (list != null && list.size() > 0) {
                        mAdapter.addAll(list);
                    }
                }
                dissNetConnection();
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The patient is identified through the tags bindView set, not through the adapter
        // position.
        String userId = (String) view.getTag(R.id.contact_user_id);
        String name = (String) view.getTag(R.id.contact_user_name);
        Intent intent = new Intent(PatientManagerActivity.this, PatientManagerParticularActivity.class);
        // The detail screen reads these "USERID" and "TITLE" extras for its request and its title.
        intent.putExtra("USERID", userId);
        intent.putExtra("TITLE", name);
        startActivity(intent);
    }
    
    class ConAdapter extends JavaBeanBaseAdapter<CostOrIncomeInfo> {
        private Context context;
        
        public ConAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
        }
        
        @Override
        protected void bindView(int postion, ViewHolder holder, CostOrIncomeInfo javaBean) {
            ImageView image = (ImageView) holder.findView(R.id.iv_con_avatar);
            TextView name = (TextView) holder.findView(R.id.tv_con_name);
            TextView num = (TextView) holder.findView(R.id.tv_con_num);
            TextView cost = (TextView) holder.findView(R.id.tv_con_cost);
            image.setVisibility(View.VISIBLE);
            // The two tags carry the patient's uid and real name for onItemClick.
            holder.findView(R.id.linear_manager_patient).setTag(R.id.contact_user_id, javaBean.getUid());
            holder.findView(R.id.linear_manager_patient).setTag(R.id.contact_user_name, javaBean.getRealName());
            // An avatar is loaded only when a head path exists; the path is appended to the shared
            // image URL prefix. Otherwise a recycled row goes back to the default avatar.
            if (javaBean.getHead() != null) {
                AbImageLoader imageLoader = AbImageLoader.newInstance(context);
                imageLoader.display(image, UserUtils.getImageUrlPrefix() + javaBean.getHead());
            } else {
                image.setImageResource(R.drawable.default_avatar);
            }
            name.setText(javaBean.getRealName());
            // The count and the money are shown through String.valueOf, with no number formatting.
            num.setText(String.valueOf(javaBean.getConsulationTimes()));
            cost.setText(String.valueOf(javaBean.getMoney()));
            // Puts a gray right arrow after the income on every row.
            cost.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.right_arrows_gray), null);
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
