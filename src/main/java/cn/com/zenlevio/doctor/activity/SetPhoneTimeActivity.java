/*
 * Lets a doctor save or delete one weekly phone-consultation slot. The slot arrives as intent
 * extras. The column picks a weekday label and the row picks an hour range, and both are written
 * into the list header. In delete mode the screen first queries the slot's bookings. When that
 * query returns a list, the bookings are shown and the title button switches from deleting to
 * fetching the service number and offering to dial it. Otherwise the title button sends the save
 * or delete request and, on success, hands the reply back to the caller. Tapping a booking row
 * opens that case's history.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.doctor.adapter.TimeManageAdapter;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.TelOrderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SetPhoneTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleData, tvStarTime, tvEndTime, tvRight;
    private ListView mListView;
    private OrderPeopleAdapter mAdapter;

    /**
     * Column of the chosen cell: 1 to 7 map to Monday to Sunday in setTitleData. The row picks the
     * hour range in setTime and the period sent with both requests.
     */
    private int columnPosition = 0;
    private int rawPosition = 0;
    private String date;
    private int weekType;
    /**
     * True when the slot already exists. The title button then deletes (type 2) instead of saving
     * (type 1), and the slot's bookings are queried on start.
     */
    private boolean deleteType;
    private String week;
    private String beginTime;
    private String endTime;
    private View headerView;
    /**
     * Set only by the booking query. When true, the title button fetches the service number
     * instead of sending the delete request.
     */
    private boolean callService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_telphone_time);
        // 初始化Title
        initView();
        // Must follow initView, which creates tvRight and the header text views that initData
        // writes to.
        initData();
        MobclickAgent.onEvent(this, "pv");
    }

    /**
     * The title-bar text is given the id btn_send so that onClick routes its taps to the save,
     * delete or call-service path.
     */
    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        tvRight = (TextView) rightView.findViewById(R.id.tv_title_view);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setId(R.id.btn_send);
        tvRight.setOnClickListener(this);
        return rightView;
    }

    private void initView() {
        setTitle("设置电话时间");
        // The header holds the date and time labels and scrolls with the list. It is added before
        // setAdapter, which ListView requires on older platform versions.
        headerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_consulting_telphone_time_head, null);
        mListView = (ListView) findViewById(R.id.list_phone_time);
        mListView.addHeaderView(headerView);
        mAdapter = new OrderPeopleAdapter(this, R.layout.tel_phone_time_item);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row is no booking and opens nothing.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                // Both tags are set on the row in OrderPeopleAdapter.bindView each time it is
                // bound.
                String consultNumber = (String) view.getTag(R.id.key);
                Integer caseId = (Integer) view.getTag(R.id.case_id);
                // Reuses this screen's own intent, so the incoming slot extras travel along with
                // the case extras added below.
                Intent intent = getIntent();
                // The target screen depends on CommonUtils.isLiverEdition(); both receive the same extras.
                if (CommonUtils.isLiverEdition()) {
                    intent.setClass(SetPhoneTimeActivity.this, NewLiverCaseHistoryActivity.class);
                }else{
                	intent.setClass(SetPhoneTimeActivity.this, LookCaseHistoryActivity.class);
                }
                
                intent.putExtra(ExtraKeys.EXTRA_CASE_ID, String.valueOf(caseId));
                intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultNumber);
                intent.putExtra(ExtraKeys.EXTRA_CASE_TYPE, 3);
                intent.putExtra("SETCALLTIME", true);
                startActivity(intent);

            }
        });
        tvTitleData = (TextView) headerView.findViewById(R.id.tv_data_week);
        tvStarTime = (TextView) headerView.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) headerView.findViewById(R.id.tv_end_time);
        setWindowTitleRight(initRightView());
    }

    private void initData() {
        // Missing extras default to 0 or false. A column of 0 leaves week unset in setTitleData.
        columnPosition = getIntent().getIntExtra("columnPosition", 0);
        rawPosition = getIntent().getIntExtra("rawPosition", 0);
        date = getIntent().getStringExtra("date");
        weekType = getIntent().getIntExtra("week_type", 0);
        deleteType = getIntent().getBooleanExtra("del_type", false);
        if (deleteType) {
            tvRight.setText(R.string.delete);
        } else {
            tvRight.setText(R.string.save);
        }
        setTitleData(date, columnPosition);
        // setTime fills beginTime and endTime, which the booking query below sends, so it must run
        // first.
        setTime(rawPosition);

        if (deleteType) {
            netWorkQueryPhoneTime();
        }
    }

    /**
     * set开始时间and结束时间
     *
     * @param position
     */
    private void setTime(int position) {
        // Maps a row to a one-hour range with unpadded hours. Rows 0 to 16 start at row plus 7, so
        // row 0 gives 7:00-8:00 and row 16 gives 23:00-24:00. Rows 17 to 24 wrap to the early
        // morning, so row 17 gives 0:00-1:00 and row 24 gives 7:00-8:00.
        Integer beginHour = 0;
        beginTime = null;
        // Callers must pass a row from 0 to 24. Any higher row leaves beginTime null, and trim()
        // below then throws NullPointerException.
        if (position <= 24) {
            if (position < 17) {
                beginHour = position + 7;
                beginTime = beginHour.toString() + ":00";
            } else {
                beginHour = position - 17;
                beginTime = beginHour.toString() + ":00";
            }
        }
        beginTime.trim();
        tvStarTime.setText(String.format("%s", beginTime));
        Integer endHour = 0;
        endTime = null;
        // For each row from 0 to 24 the end hour is one more than the begin hour computed above,
        // so every range spans exactly one hour.
        if (position <= 24) {
            if (position < 17) {
                endHour = position + 8;
                endTime = endHour.toString() + ":00";
            } else {
                endHour = position - 16;
                endTime = endHour.toString() + ":00";
            }
        }
        endTime.trim();
        tvEndTime.setText(String.format("%s", endTime));
    }

    private void setTitleData(String str, int pos) {
        // Position 1 is Monday through 7 for Sunday. Any other value leaves week as it was, which
        // is null on first use. The same label is later sent as the week in
        // netWorkSetTelPhoneTime.
        switch (pos) {
            case 1:
                week = "周一";
                break;
            case 2:
                week = "周二";
                break;
            case 3:
                week = "周三";
                break;
            case 4:
                week = "周四";
                break;
            case 5:
                week = "周五";
                break;
            case 6:
                week = "周六";
                break;
            case 7:
                week = "周日";
                break;
            default:
                break;
        }
        tvTitleData.setText(str + " " + week);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // callService becomes true only after the booking query returns a list, so a
                // screen opened to save a new slot never takes the service path.
                if (callService)
                    netCallPhone();
                else
                    netWorkSetTelPhoneTime();
                break;

            default:
                break;
        }

    }

    /**
     * 客服电话
     */
    private void netCallPhone() {
        // Asks for the service number with type 2. A business_status_code of "0" means success;
        // any other code shows the server's message instead of the dialog.
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doGetServiceTel");
        intent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                } else {
                    String mobile = intent.getStringExtra(ExtraKeys.EXTRA_MOBILE);

                    showDialogCallService(mobile);

                }
            }
        });
    }

    /**
     * 提示拨打客服电话
     *
     * @param number
     */
    private void showDialogCallService(final String number) {
        final LoAlertDialog dlg = new LoAlertDialog(this);
        dlg.setContentView(R.layout.dialog_case_apect);
        TextView title = (TextView) dlg.findViewById(R.id.dialog_tv_title_name);
        TextView content = (TextView) dlg.findViewById(R.id.dialog_tv_content);
        Button ok = (Button) dlg.findViewById(R.id.dialog_case_ok);
        ok.setText("拨打");
        Button cancel = (Button) dlg.findViewById(R.id.dialog_case_cancel);
        title.setVisibility(View.GONE);

        content.setText(String.format("您该电话咨询时段，已经接受了\n患者的电话咨询服务，如需修改\n请拨打客服电话:\n%s", number));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * 网络请求 设置电话时间
     */
    private void netWorkSetTelPhoneTime() {
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doSetTelPhoneAdvisoryTime");
        // Type 1 saves a new slot and type 2 deletes the existing one, chosen by the del_type
        // extra read in initData.
        int type = 1;
        if (deleteType) {
            type = 2;
        } else {
            type = 1;
        }
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
        intent.putExtra(ExtraKeys.EXTRA_WEEK_TYPE, weekType);
        // week comes from setTitleData, and beginTime and endTime come from setTime, so both must
        // have run before this request is built.
        intent.putExtra(ExtraKeys.EXTRA_WEEK, week);
        intent.putExtra(ExtraKeys.EXTRA_DATE_TYPE, TimeManageAdapter.getDayPeriod(rawPosition));
        intent.putExtra(ExtraKeys.EXTRA_BEGIN_TIME, beginTime);
        intent.putExtra(ExtraKeys.EXTRA_END_TIME, endTime);
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {

                String code = intent.getStringExtra("business_status_code");
                if ("0".equals(code)) {
                    // Hands the reply intent back to the caller as the result, then closes the
                    // screen.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    /**
     * 查询一个电话时间段
     */
    private void netWorkQueryPhoneTime() {
        // Shows the progress indicator that dissNetConnection hides at the end of the callback, on
        // success and failure alike.
        showNetConnection();
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doQueryMakeTelPhoneAvisoryTime");
        intent.putExtra(ExtraKeys.EXTRA_DATE, date);
        intent.putExtra(ExtraKeys.EXTRA_DATE_TYPE, TimeManageAdapter.getDayPeriod(rawPosition));
        intent.putExtra(ExtraKeys.EXTRA_BEGIN_TIME, beginTime);
        intent.putExtra(ExtraKeys.EXTRA_END_TIME, endTime);

        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                } else {
                    ArrayList<TelOrderInfo> list = (ArrayList<TelOrderInfo>) intent
                            .getSerializableExtra(ExtraKeys.EXTRA_LIST_OBJECT);
                    // Any non-null list, even an empty one, replaces the rows and switches the
                    // title button to contacting the service.
                    if (list != null) {
                        mAdapter.clear();
                        mAdapter.addAll(list);
                        tvRight.setText(R.string.text_contact_service);
                        callService = true;
                    } else {
                        callService = false;
                    }
                }
                dissNetConnection();
            }
        });
    }

    /**
     * Lists the patients booked into this slot. Each row stores its consultation number and case
     * id as view tags for the item-click handler.
     */
    class OrderPeopleAdapter extends JavaBeanBaseAdapter {
        private Context context;

        public OrderPeopleAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        protected void bindView(int pos, ViewHolder holder, Object o) {
            ImageView userHeadImage = (ImageView) holder.getView(R.id.iv_userhead);
            ImageView caseHeadView = (ImageView) holder.getView(R.id.iv_case_advisory_avatar);
            TextView textOrderPeopleName = (TextView) holder.getView(R.id.tv_name);
            TextView textCaseAdvisoryName = (TextView) holder.getView(R.id.tv_case_advisory_name);
            TextView textCaseAdvisoryGender = (TextView) holder.getView(R.id.tv_case_advisory_gender);
            TextView textContentInfo = (TextView) holder.getView(R.id.tv_case_plus_time);

            TelOrderInfo info = (TelOrderInfo) o;
            // Tags are written on every bind, so a recycled row never keeps the previous booking's
            // ids.
            holder.getConvertView().setTag(R.id.key, info.getConsulationNum());
            holder.getConvertView().setTag(R.id.case_id, info.getCaseId());

            // Any exception while filling the row is printed, and the fields not yet set keep
            // whatever the row showed before.
            try {
                // An empty head path shows the default avatar. Otherwise the path is appended to
                // the image base URL and loaded by ImageLoader.
                if(TextUtils.isEmpty(info.getPatientHead())){
                    userHeadImage.setImageResource(R.drawable.default_avatar);
                }else{
                    ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl()+ info.getPatientHead(), userHeadImage);
                }

                if (TextUtils.isEmpty(info.getCaseHead())) {
                    caseHeadView.setImageResource(R.drawable.default_avatar);
                } else {
                    ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + info.getCaseHead(), caseHeadView);
                }

                // Prefixing "" turns the value into text, so a null value shows as "null".
                textOrderPeopleName.setText("" + info.getPatientName());
                textCaseAdvisoryName.setText(String.format("姓名:  %s", info.getCaseName()));
                textCaseAdvisoryGender.setText(String.format("病史描述:  %s", info.getPrime()));
                textContentInfo.setText("" + info.getBookTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
