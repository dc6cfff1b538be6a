/*
 * Lists the signed-in doctor's patients from a local content-provider table and hands the chosen
 * one back to the caller. cursorLoad gives BaseListActivity a factory: its createAdapter stores
 * the adapter in mAdapter, and its loader queries the rows whose ower_id is the current user id.
 * onCreate then binds mAdapter to the list and sends a query action, and hides the progress
 * indicator when that action's callback arrives. A tap reads the user id that bindView tagged on
 * the row and opens CaseHistoryActivity; an OK result from it is passed straight back, and then
 * this screen finishes.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseListActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseManage;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 病历管理
 */
public class CaseManageActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;

    /**
     * Assigned only inside createAdapter. initData binds whatever this holds at that moment, so
     * the factory's adapter must already exist before onCreate reaches initData.
     */
    private CaseAdapter mAdapter;

    @Override
    protected CursorListFactory cursorLoad(final Activity activity) {

        return new CursorListFactory() {
            @Override
            public CursorAdapter createAdapter() {
                mAdapter = new CaseAdapter(activity);
                return mAdapter;
            }

            @Override
            public Loader<Cursor> createLoad() {

                // The selection argument is the current user id, so only rows owned by the
                // signed-in doctor load. The null projection and null sort order return every
                // column in the provider's default order.
                Loader<Cursor> loader = new CursorLoader(activity,
                        DBUtils.getInstance(activity).getUri(CaseManage.class), null, "ower_id =? ",
                        new String[]{UserUtils.getUserId()}, null);

                return loader;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_manage);

        initViews();
        initData();
        MobclickAgent.onEvent(this, "pv");

    }

    private void initData() {

        // The indicator shown here is hidden only in the action callback, and it is hidden there
        // whatever status the callback reports.
        showNetConnection();
        mListView.setAdapter(mAdapter);

        Intent intent = new Intent(DoctorUserLogic.class.getName()
                + ":doQueryConsultationPatient");

        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent actionIntent) {

                // A status code of "0" counts as success and shows nothing. Any other value,
                // including a missing (null) one, shows the returned message as a short toast.
                String code = actionIntent.getStringExtra("business_status_code");
                if (!"0".equals(code)) {
                    showToastShort(actionIntent.getStringExtra("business_status_msg"));
                }
                dissNetConnection();
            }
        });

    }

    private void initViews() {
        setTitle("选择患者");
        mListView = (ListView) findViewById(R.id.lv_case_manage);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // bindView sets this tag each time a row is bound, so a recycled row carries the id of the
        // patient it currently shows.
        String userId = (String) view.getTag(R.id.key);

        //To CaseHistoryActivity
        Intent intent = getIntent().setClass(this, CaseHistoryActivity.class);
        // The intent is the one this screen was started with, pointed at a new class, so the
        // extras it arrived with travel on to the history screen along with these two.
        intent.putExtra("FLAG_CASE_MANAGE", true);
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
        startActivityForResult(intent, 26);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child result of RESULT_OK is relayed with its
        // data intent, and this picker closes. Any other result code leaves the list open.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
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
     * Inflates contact_list_item for each row and fills it from a CaseManage bean built from that
     * row.
     */
    class CaseAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter {

        private Context mContext;

        public CaseAdapter(Context context) {
            super(context, R.layout.contact_list_item);
            this.mContext = context;
        }

        @Override
        protected void bindView(JavaBeanBaseAdapter.ViewHolder viewHolder, Cursor cursor) {

            // DBUtils maps the cursor's current row to a bean, and every field read below comes
            // from that bean.
            CaseManage caseManage = DBUtils.getInstance(mContext).getObjFromCursor(cursor,
                    CaseManage.class);

            TextView tvName = (TextView) viewHolder.findView(R.id.tv_name);
            ImageView avatar = (ImageView) viewHolder.findView(R.id.iv_avatar);
            //SET USER ID
            viewHolder.getItemView().setTag(R.id.key, caseManage.getUserId());

            tvName.setText(caseManage.getName());
            // No image load is started when the avatar is empty; a recycled row then shows the
            // default avatar, not the previous patient's.
            if (!TextUtils.isEmpty(caseManage.getAvatar())) {
                // The stored avatar is a relative path, so it is appended to the image base URL
                // before loading.
                ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + caseManage.getAvatar(),
                        avatar);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(avatar);
                avatar.setImageResource(R.drawable.default_avatar);
            }
        }
    }
}
