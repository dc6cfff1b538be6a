/*
 * Lists the case histories already accepted for the user id passed in the starting intent, and
 * opens one when tapped. The request only triggers a server query; its callback reports errors and
 * stops the spinners. The rows themselves arrive as a Cursor through updateView from
 * CaseHistorySupportActivity's loader. An OK result from the detail screen is passed straight back
 * to whoever started this screen.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.CaseHistorySupportActivity;
import cn.com.zenlevio.common.adapter.CaseHistoryAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.widget.material.widget.ProgressView;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

public class CaseHistoryActivity extends CaseHistorySupportActivity implements AdapterView.OnItemClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private CaseHistoryAdapter mAdapter;
    private ProgressView pvCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history);
        initViews();
        initData();
        MobclickAgent.onEvent(this, "pv");
    }

    private void initViews() {
        setTitle("选择病历");
        pvCase = (ProgressView) findViewById(R.id.pv_case);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_case_history);
        mListView = (ListView) findViewById(R.id.lv_case_history);
        mAdapter = new CaseHistoryAdapter(this);
        // The adapter is created, typed and attached before initData, so loader results have
        // somewhere to go.
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The first load passes null because no pull-to-refresh is running; refreshes pass the
        // layout so the callback can stop its spinner.
        doGetCaseList(null);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doGetCaseList(mSwipeRefreshLayout);
            }
        });
    }

    /**
     * 查询已接收的病历
     *
     * @param swipeRefreshLayout 下拉刷新时需停止刷新的控件，可为null
     */
    private void doGetCaseList(final SwipeRefreshLayout swipeRefreshLayout) {
        // The progress indicator opened here is closed in the callback on both success and
        // failure.
        showNetConnection();
        Intent serviceIntent = new Intent(DoctorUserLogic.class.getName() + ":doQueryCaseHasBeenAccepted");
        serviceIntent.putExtra(ExtraKeys.EXTRA_USER_ID, getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID));
        sendAction(serviceIntent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                String code = result.getStringExtra("business_status_code");
                if (!"0".equals(code)) {
                    showToastShort(result.getStringExtra("business_status_msg"));
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                dissNetConnection();
            }
        });
    }

    @Override
    protected void updateView(Loader<Cursor> loader, Cursor cursor) {
        // The list is filled only through this loader hook; the action callback never touches the
        // adapter.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The case number, id and type are read from tags the adapter set on the row view.
        String caseNo = (String) view.getTag(R.id.key);
        Integer caseId = (Integer) view.getTag(R.id.case_id);
        Integer caseType = (Integer) view.getTag(R.id.case_type);
        // Reuses the starting intent, so its extras, such as the user id and FLAG_CASE_MANAGE, go
        // on to the detail screen along with the new ones.
        Intent intent = getIntent();
        if (CommonUtils.isLiverEdition()) {
            intent.setClass(CaseHistoryActivity.this, NewLiverCaseHistoryActivity.class);
        } else {
            intent.setClass(CaseHistoryActivity.this, LookCaseHistoryActivity.class);
        }
        if (getIntent().getBooleanExtra("FLAG_CASE_MANAGE", false)) {
            // CASEMANAGER is added only when the caller set FLAG_CASE_MANAGE; otherwise it is
            // absent.
            intent.putExtra("CASEMANAGER", true);
        }
        intent.putExtra(ExtraKeys.EXTRA_CASE_ID, String.valueOf(caseId));
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, caseNo);
        intent.putExtra(ExtraKeys.EXTRA_CASE_TYPE, caseType);
        intent.putExtra("FLAG_CASE_HISTORY", true);
        // The result returns through onActivityResult under request code 26.
        startActivityForResult(intent, 26);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是查看病历页面返回的话，直接转发给上一页面
        if (RESULT_OK == resultCode) {
            // Any OK result, whatever the request code, is handed back unchanged and this screen
            // closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
