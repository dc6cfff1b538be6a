/*
 * Shows a doctor's evaluation-display switch and the counts for four satisfaction levels, and
 * saves the switch. Two CursorLoaders read the doctor row and the feedback row for the same user
 * from the local database. onLoadFinished turns the first row of each into an object and refreshes
 * the matching views. Tapping the switch changes only local state until the title button sends it
 * through doChangeBaseInfo. On success the screen returns the reply and closes. Tapping a level
 * whose count is above zero opens that level's detail list.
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
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorBaseInfo;

import com.umeng.analytics.MobclickAgent;

public class SetSatisfactionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private TextView tvTitleName, isOpenSatisfaction, satisfactionNumber1, satisfactionNumber2, satisfactionNumber3, satisfactionNumber4;
    private View rlSatisfaction1, rlSatisfaction2, rlSatisfaction3, rlSatisfaction4;
    /**
     * Null until the doctor row loads or the switch is tapped. The value sent on save is whatever
     * this holds at that moment, null included.
     */
    private Integer openSatisfaction;
    /**
     * Loader ids are derived from the two bean classes. onCreateLoader and onLoadFinished compare
     * against them to tell the two queries apart.
     */
    private final int LOADER_ID_DOCTOR = DoctorUser.class.hashCode();
    private final int LOADER_ID_CONSULT = ConsultBack.class.hashCode();
    private ConsultBack backInfo = new ConsultBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_satisfaction);
        initView();
        MobclickAgent.onEvent(this, "pv");
    }

    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        TextView right = (TextView) rightView.findViewById(R.id.tv_title_view);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.save);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netWorkSetSatisfaction();
            }
        });
        return rightView;
    }

    private void initView() {
        // Results reach onLoadFinished, which writes to the text views looked up below.
        getSupportLoaderManager().initLoader(LOADER_ID_DOCTOR, null, this);
        getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);
        tvTitleName = (TextView) findViewById(R.id.tv_satisfaction_title_name);
        isOpenSatisfaction = (TextView) findViewById(R.id.is_satisfaction_open);
        satisfactionNumber1 = (TextView) findViewById(R.id.tv_satisfaction_1);
        satisfactionNumber2 = (TextView) findViewById(R.id.tv_satisfaction_2);
        satisfactionNumber3 = (TextView) findViewById(R.id.tv_satisfaction_3);
        satisfactionNumber4 = (TextView) findViewById(R.id.tv_satisfaction_4);
        rlSatisfaction1 = findViewById(R.id.rl_satisfaction_1);
        rlSatisfaction2 = findViewById(R.id.rl_satisfaction_2);
        rlSatisfaction3 = findViewById(R.id.rl_satisfaction_3);
        rlSatisfaction4 = findViewById(R.id.rl_satisfaction_4);
        setTitle(R.string.text_satisfaction_set);
        tvTitleName.setText("对外展示");
        setWindowTitleRight(initRightView());
        rlSatisfaction1.setOnClickListener(this);
        rlSatisfaction2.setOnClickListener(this);
        rlSatisfaction3.setOnClickListener(this);
        rlSatisfaction4.setOnClickListener(this);
        isOpenSatisfaction.setOnClickListener(this);

    }

    private void updateView(DoctorUser doctorUser) {
        // 0 means the display is off; any other value, or none, counts as on.
        openSatisfaction = doctorUser.getOpenEvaluation();
        if (openSatisfaction != null && openSatisfaction == 0) {
            isOpenSatisfaction.setBackgroundResource(R.drawable.bg_off);
        } else {

            isOpenSatisfaction.setBackgroundResource(R.drawable.bg_on);
        }
    }

    private void updateView(ConsultBack backInfo) {
        // Kept for onClick, which checks each count before opening a detail list. Until a row
        // loads, it is an empty one whose counts are all 0.
        this.backInfo = backInfo;
        satisfactionNumber1.setText(backInfo.getVerySatisfied() + "");
        satisfactionNumber2.setText(backInfo.getSatisfied() + "");
        satisfactionNumber3.setText(backInfo.getGeneral() + "");
        satisfactionNumber4.setText(backInfo.getDissatisfied() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_satisfaction_open:
                // The toggle changes only local state and the background. Nothing is sent until
                // the title button calls netWorkSetSatisfaction. No value yet counts as on.
                if (openSatisfaction != null && openSatisfaction == 0) {
                    isOpenSatisfaction.setBackgroundResource(R.drawable.bg_on);
                    openSatisfaction = 1;
                } else {
                    isOpenSatisfaction.setBackgroundResource(R.drawable.bg_off);
                    openSatisfaction = 0;
                }
                break;
            case R.id.rl_satisfaction_1:
                if (backInfo.getVerySatisfied() > 0)
                    startNextActivity(1);
                break;
            case R.id.rl_satisfaction_2:
                if (backInfo.getSatisfied() > 0)
                    startNextActivity(2);
                break;
            case R.id.rl_satisfaction_3:
                if (backInfo.getGeneral() > 0)
                    startNextActivity(3);
                break;
            case R.id.rl_satisfaction_4:
                if (backInfo.getDissatisfied() > 0)
                    startNextActivity(4);
                break;

            default:
                break;
        }

    }

    /**
     * 网络请求 对外展示开关
     */
    private void netWorkSetSatisfaction() {
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doChangeBaseInfo");
        // Only openEvaluation is set on this DoctorBaseInfo; no other field of the object is
        // filled here.
        DoctorBaseInfo info = new DoctorBaseInfo();
        info.setOpenEvaluation(openSatisfaction);
        intent.putExtra(ExtraKeys.EXTRA_BASE_INFO, info);
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                String code = intent.getStringExtra("business_status_code");
                // A code of "0" means success: the reply goes back to the caller and the screen
                // closes. Otherwise the server's message is shown and the screen stays open.
                if (code.equals("0")) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    showToastShort(intent.getStringExtra("business_status_msg"));
                }

            }
        });
    }

    private void startNextActivity(int type) {
        // Types 1 to 4 follow the row order: very satisfied, satisfied, general and dissatisfied.
        // The title text is looked up from the same type.
        Intent intent = new Intent(this, SatisfactionParticularActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("TITLE", AppUtils.getSatisfactionTitle(type));
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the user named in the EXTRA_USER_ID extra when one is given, otherwise the
        // signed-in user. Both queries also filter ower_id by the signed-in user.
        String userId = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            userId = UserUtils.getUserId();
        }
        if (LOADER_ID_DOCTOR == id) {
            return new CursorLoader(this, DBUtils.getInstance(this).getUri(DoctorUser.class), null, "user_id =? AND ower_id =? ",
                    new String[]{userId, UserUtils.getUserId()}, null);
        } else if (LOADER_ID_CONSULT == id) {
            return new CursorLoader(this, DBUtils.getInstance(SetSatisfactionActivity.this).getUri(ConsultBack.class), null, "user_id =? AND ower_id =? ",
                    new String[]{userId, UserUtils.getUserId()}, null);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is read. An empty result leaves the views as they were.
        if (cursor != null && cursor.moveToFirst()) {
            if (LOADER_ID_DOCTOR == loader.getId()) {
                DoctorUser doctorUser = DBUtils.getInstance(SetSatisfactionActivity.this).getObjFromCursor(cursor, DoctorUser.class);
                updateView(doctorUser);
            } else if (LOADER_ID_CONSULT == loader.getId()) {
                ConsultBack consultBack = DBUtils.getInstance(SetSatisfactionActivity.this).getObjFromCursor(cursor, ConsultBack.class);
                updateView(consultBack);
            }
        }
    }

    /**
     * Nothing to release here, since the objects built from the cursor are kept and the cursor
     * itself is not held.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onStop() {
        // The loaders are dropped only when the screen is really closing, so a rotation keeps them
        // and their loaded data.
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID_DOCTOR);
            getSupportLoaderManager().destroyLoader(LOADER_ID_CONSULT);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so that Umeng analytics can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
