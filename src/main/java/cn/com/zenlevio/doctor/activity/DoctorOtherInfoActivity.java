/*
 * Shows another doctor's profile: identity, service settings with prices and opening times,
 * satisfaction counts, photos and post count, plus one action button. onCreate binds views and
 * starts two loaders, then reads the caller flag from the intent and, for flags 1 to 6, asks
 * DoctorLogic for the doctor's background by user id. updateView takes a DoctorView, stores it in
 * mDoctor and doctorId, fills every widget and then calls setButtonStatus, which picks the
 * button's text, id and listener; onClick dispatches on that id. Friend-request results arrive
 * through addDoctor's callback and also as ContactEvent on the EventBus, which is registered in
 * initData and unregistered in onDestroy.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.circle.activity.CircleTieziPublishedActivity;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.activity.DoctorInfoSupportActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.event.ContactEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.ClinicTimeInfo;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.TelTimeInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so one onClick method serves the posts row, the section rows
 * and the action button.
 */
public class DoctorOtherInfoActivity extends DoctorInfoSupportActivity implements View.OnClickListener {
    private final String TAG = DoctorOtherInfoActivity.class.getSimpleName();
    /**
     * Loader ids come from the identity hash codes of the two bean classes, so their values are
     * not fixed constants; initViews registers both with initLoader.
     */
    private final int LOADER_ID_DOCTOR = DoctorUser.class.hashCode();
    private final int LOADER_ID_CONSULT = ConsultBack.class.hashCode();

    public static final int SET_CASE_PHONE = 0x65;
    public static final int SET_MESSAGE = 0x66;
    public static final int SET_ADD_NUMBER = 0x67;
    public static final int SET_INFO = 0x68;
    public static final int SET_SATISFACTION = 0x69;
    public static final int SET_INTRODUCTION = 0x6A;
    /**
     * Caller flags read from ExtraKeys.EXTRA_TYPE. Only these six values trigger the background
     * query. FLAG_CONVERSATION_FRAGMENT also hides the action button and makes a chat launch
     * finish this screen.
     */
    public static final int FLAG_CONTACT_FRAGMENT = 1;
    public static final int FLAG_CONVERSATION_FRAGMENT = 2;
    public static final int FLAG_SCAN_ACTIVITY = 3;
    public static final int FLAG_SEARCH_ACTIVITY = 4;
    public static final int FLAG_GROUP_DETAILS_ACTIVITY = 5;
    public static final int FLAG_CIRCLE_ACTIVITY = 6;

    private ImageView imageHead;
    private TextView tvName, tvLevel, tvDepartments, tvHospital, tvEducation, tvPracticeTime, tvPatientNum, tvConsultNum;
    private TextView tvSpeciality;//专长
    private TextView tvAddTitle, tvAddOpne; //加号
    private TextView tvAddGeneral, tvAddSpecialist, tvAddOpenTime; //加号
    private TextView tvtelTitle, tvtelOpne;//电话
    private TextView tvTelPrice, tvTelOpenTime;//电话
    private TextView tvCaseTitle, tvCaseOpne;
    private TextView tvCasePrice;
    private TextView tvMessageTitle, tvMessageOpne;
    private TextView tvMessageFree, tvMessagPrice;
    private TextView tvSatisfactionTitle, tvSatisfactionOpne;
    private TextView tvVerySatisfaction, tvSatisfaction, tvGeneral, tvNotSatisfaction;
    private TextView tvIntroduction; //医生简介
    private TextView tvCircle;
    private Button btnSendMessage;

    private GridView gridView;
    private ImageAdapter mAdapter;

    private LinearLayout baseInfoSeting, addNumberSeting, telePhoneSeting, caseSeting, messageSeting;
    private LinearLayout satisfactionSeting, introductionSeting;

    /**
     * Caller flag from the intent; it is 0 when the extra is absent, which matches none of the
     * FLAG_ constants.
     */
    private int flag;

    /**
     * Null until updateView receives a non-null DoctorView. onClick returns early while it is
     * null. setButtonStatus dereferences it without a check, which is why it is called only from
     * updateView after this field is set.
     */
    private DoctorView mDoctor;
    /**
     * Copy of mDoctor.getUserId(), used as the target user of addDoctor.
     */
    private String doctorId;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Order matters here: initViews assigns btnSendMessage at its very end, so setListener
        // must follow it, and initData sets flag, which setButtonStatus reads when doctor data is
        // shown. The pv event records a page view with the analytics library.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_other_info);
        initViews();
        initData();
        setListener();
        MobclickAgent.onEvent(this, "pv");
    }

    private void initData(){
        // A missing extra gives 0, so no title is set and no query is sent, but the EventBus
        // registration below still happens.
        flag = getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, 0);
        if (FLAG_CONTACT_FRAGMENT == flag || FLAG_CONVERSATION_FRAGMENT == flag || FLAG_SCAN_ACTIVITY == flag
                || FLAG_SEARCH_ACTIVITY == flag || FLAG_GROUP_DETAILS_ACTIVITY == flag || FLAG_CIRCLE_ACTIVITY == flag) {
            setTitle(getIntent().getStringExtra(ExtraKeys.EXTRA_USER_NAME));
            // The action name is the DoctorLogic class name plus a method suffix. The callback
            // only reports failures: a business_status_code other than "0" shows
            // business_status_msg, and a null code also counts as failure because "0".equals(null)
            // is false.
            Intent it = new Intent(DoctorLogic.class.getName() + ":doQueryDoctorBackGround");
            it.putExtra(ExtraKeys.EXTRA_USER_ID, getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID));
            sendAction(it, new ActionCallback() {
                @Override
                public void callback(Intent intent) {
                    if (!"0".equals(intent.getStringExtra("business_status_code")))
                        showToastShort(intent.getStringExtra("business_status_msg"));
                }
            });
        }
        // Registered for every flag so that onEventMainThread receives ContactEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void updateView(DoctorView doctorView) {
        if (doctorView != null) {
            this.mDoctor = doctorView;
            doctorId = mDoctor.getUserId();
            setTitle(mDoctor.getRealName());
            // The avatar is fetched only when its path is non-empty; otherwise imageHead keeps
            // whatever it already shows.
            String mHeadUrl = UserUtils.getImageBaseUrl() + mDoctor.getAvatar();
            if (!TextUtils.isEmpty(mDoctor.getAvatar())) {
                ImageLoader.getInstance().displayImage(mHeadUrl, imageHead);
            }
            tvName.setText(mDoctor.getRealName());
            tvLevel.setText(AppUtils.getLevelText(mDoctor.getLevel()));
            tvDepartments.setText(AppUtils.safeText(mDoctor.getDepartment()));//科室
            tvHospital.setText(AppUtils.safeText(mDoctor.getHospital()));
            tvEducation.setText(String.format("学历:%s", AppUtils.getEducationText(mDoctor.getEducation())));
            tvPracticeTime.setText(String.format("行医时间:%s年", AppUtils.formatNumber(mDoctor.getMedicineYears())));
            // An empty expert field leaves tvSpeciality unchanged rather than clearing it.
            if (!TextUtils.isEmpty(mDoctor.getExpert())) {
                tvSpeciality.setText("专长:  " + mDoctor.getExpert());
            }
            // Each service flag treats 0 as closed: gray title and the close label shown. Null or
            // any other value counts as open. For evaluation, 0 also hides the whole satisfaction
            // section.
            if (mDoctor.getOpenEvaluation() != null && mDoctor.getOpenEvaluation() == 0) {
                satisfactionSeting.setVisibility(View.GONE);
                tvSatisfactionTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvSatisfactionOpne.setVisibility(View.VISIBLE);
            } else {
                satisfactionSeting.setVisibility(View.VISIBLE);
                tvSatisfactionTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvSatisfactionOpne.setVisibility(View.GONE);
            }
            tvIntroduction.setText(AppUtils.safeText(mDoctor.getIntro()));
            // Images are one ';'-separated string. The adapter is cleared first so a repeated
            // update does not append duplicates. Example: "a.jpg;b.jpg" gives two cells, and
            // tapping cell 1 opens BrowseImageActivity with the whole array and index 1.
            // String.split drops trailing empty pieces, so "a.jpg;" gives one cell.
            if (TextUtils.isEmpty(mDoctor.getImages())) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                mAdapter.clear();
                final String[] images = mDoctor.getImages().split(";");
                for (int i = 0; i < images.length; i++) {
                    mAdapter.add(images[i]);
                }
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(DoctorOtherInfoActivity.this, BrowseImageActivity.class).putExtra(ExtraKeys.EXTRA_IMAGES, images).putExtra(ExtraKeys.EXTRA_ID, position));
                    }
                });
            }
            // Runs only after mDoctor is set, since setButtonStatus reads the doctor's approval
            // and relation from it.
            setButtonStatus();
            tvPatientNum.setText(String.format("患者人数:%s人", AppUtils.formatNumber(mDoctor.getPatientNum())));
            tvConsultNum.setText(String.format("咨询次数:%s次", AppUtils.formatCount(mDoctor.getConsultNum())));
            tvCircle.setText(getResources().getString(R.string.text_posts_num, AppUtils.formatNumber(mDoctor.getPostsNum())));
            if (mDoctor.getClinicPlusOpen() != null && mDoctor.getClinicPlusOpen() == 0) {
                tvAddTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvAddOpne.setVisibility(View.VISIBLE);
            } else {
                tvAddTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvAddOpne.setVisibility(View.GONE);
            }
            tvAddGeneral.setText(AppUtils.formatNumber(mDoctor.getClinicPlusCommonFee()) + "元/次");
            tvAddSpecialist.setText(AppUtils.formatNumber(mDoctor.getClinicPlusExpertFee()) + "元/次");
            // One Gson instance parses both opening-time JSON arrays below.
            Gson gson = new Gson();
            // Clinic times: only entries with weekType 1 are listed, one line each: the week name,
            // then the morning and afternoon clinic types whose type is non-zero. Example:
            // weekType 1, morningType 2, afternoonType 0 gives week + morning period text + two
            // spaces + clinic-type text for 2 + two spaces + newline. An entry with both types 0
            // still yields a line holding just the week name.
            if(!TextUtils.isEmpty(mDoctor.getClinicOpenTimes())){
                ArrayList<ClinicTimeInfo> clinicTimeInfoList = gson.fromJson(mDoctor.getClinicOpenTimes(), new TypeToken<List<ClinicTimeInfo>>() {
                }.getType());
                if (clinicTimeInfoList != null&&clinicTimeInfoList.size()>0) {
                    String addTimeSource = "";
                    for (int i = 0; i < clinicTimeInfoList.size(); i++) {
                        ClinicTimeInfo clinicTimeInfo = clinicTimeInfoList.get(i);
                        if(clinicTimeInfo.getWeekType() ==1) {
                            addTimeSource += clinicTimeInfo.getWeek();
                            if (clinicTimeInfo.getMorningType() != 0) {
                                addTimeSource += AppUtils.getPeriodText(1) + "  " + AppUtils.getClinicTypeText(clinicTimeInfo.getMorningType()) + "  ";
                            }
                            if (clinicTimeInfo.getAfternoonType() != 0) {
                                addTimeSource += AppUtils.getPeriodText(2) + "  " + AppUtils.getClinicTypeText(clinicTimeInfo.getAfternoonType());
                            }
                            addTimeSource += "\n";
                        }
                    }
                    // Every listed entry ends with a newline, so dropping the last character
                    // removes only the final one. With no listed entries the string stays empty
                    // and 未设置 is shown.
                    addTimeSource = !TextUtils.isEmpty(addTimeSource) ? addTimeSource.substring(0,addTimeSource.length()-1) : "未设置";
                    tvAddOpenTime.setText(addTimeSource);
                }else{
                    tvAddOpenTime.setText("未设置");
                }
            }else{
                // A null or empty JSON string, an empty list and a list without weekType 1 entries
                // all end in the same 未设置 text.
                tvAddOpenTime.setText("未设置");
            }

            if (mDoctor.getTelConsultOpen() != null && mDoctor.getTelConsultOpen() == 0) {
                tvtelTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvtelOpne.setVisibility(View.VISIBLE);
            } else {
                tvtelTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvtelOpne.setVisibility(View.GONE);
            }
            // A charge flag of 0 shows a zero price whatever fee is stored; null or any other
            // value shows the formatted fee.
            if (mDoctor.getTelCharge() != null && mDoctor.getTelCharge() == 0) {
                tvTelPrice.setText("0 元/次");
            } else {
                tvTelPrice.setText(AppUtils.formatNumber(mDoctor.getTelFee()) + "元/次");
            }
            // Phone times: each weekType 1 entry gives up to two lines, morning then afternoon,
            // each made of the week name and period text followed by its time slots, every slot
            // preceded by two spaces. Example: morning ["8:00","9:00"] and no afternoon gives week
            // + period text + "  8:00  9:00" + newline. A period with a null or empty list adds no
            // line.
            if(!TextUtils.isEmpty(mDoctor.getTelOpenTimes())){
                ArrayList<TelTimeInfo> telTimeInfoList = gson.fromJson(mDoctor.getTelOpenTimes(), new TypeToken<List<TelTimeInfo>>() {
                }.getType());
                if (telTimeInfoList != null&&telTimeInfoList.size()>0) {
                    String telOpenTimeSource = "";
                    for (int i = 0; i < telTimeInfoList.size(); i++) {
                        TelTimeInfo telTimeInfo = telTimeInfoList.get(i);
                        if(telTimeInfo.getWeekType() ==1) {
                            if (telTimeInfo.getMorning() != null&&telTimeInfo.getMorning().size()>0) {
                                telOpenTimeSource+=telTimeInfo.getWeek()+ AppUtils.getPeriodText(1);
                                for (int j = 0; j <telTimeInfo.getMorning().size() ; j++) {
                                    telOpenTimeSource+= "  "+telTimeInfo.getMorning().get(j);
                                }
                                telOpenTimeSource+= "\n";
                            }
                            if (telTimeInfo.getAfternoon() != null&&telTimeInfo.getAfternoon().size()>0) {
                                telOpenTimeSource += telTimeInfo.getWeek() + AppUtils.getPeriodText(2);
                                for (int j = 0; j < telTimeInfo.getAfternoon().size(); j++) {
                                    telOpenTimeSource += "  " + telTimeInfo.getAfternoon().get(j);
                                }
                                telOpenTimeSource += "\n";
                            }
                        }
                    }
                    // Each added line ends with a newline, so the substring removes only the last
                    // one.
                    telOpenTimeSource = !TextUtils.isEmpty(telOpenTimeSource) ? telOpenTimeSource.substring(0, telOpenTimeSource.length() - 1) : "未设置";
                    tvTelOpenTime.setText(telOpenTimeSource);
                }else{
                    tvTelOpenTime.setText("未设置");
                }
            }else{
                tvTelOpenTime.setText("未设置");
            }
            if (mDoctor.getCaseConsultOpen() != null && mDoctor.getCaseConsultOpen() == 0) {
                tvCaseTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvCaseOpne.setVisibility(View.VISIBLE);
            } else {
                tvCaseTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvCaseOpne.setVisibility(View.GONE);
            }
            // Same zero-charge rule as the phone price above.
            if (mDoctor.getCaseCharge() != null && mDoctor.getCaseCharge() == 0) {
                tvCasePrice.setText("0 元/次");
            } else {
                tvCasePrice.setText(AppUtils.formatNumber(mDoctor.getCaseFee()) + "元/次");
            }
            if (mDoctor.getMessageOpen() != null && mDoctor.getMessageOpen() == 0) {
                tvMessageTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvMessageOpne.setVisibility(View.VISIBLE);
            } else {
                tvMessageTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvMessageOpne.setVisibility(View.GONE);
            }
            tvMessageFree.setText(AppUtils.formatNumber(mDoctor.getMessageFree()) + "条/天");
            tvMessagPrice.setText(AppUtils.formatNumber(mDoctor.getMessageFee()) + "元/条");
            // Counts are inserted with %s as given, without going through formatNumber.
            tvVerySatisfaction.setText(String.format("非常满意（%s）", mDoctor.getVerySatisfied()));
            tvSatisfaction.setText(String.format("满意（%s）", mDoctor.getSatisfied()));
            tvGeneral.setText(String.format("一般（%s）", mDoctor.getGeneral()));
            tvNotSatisfaction.setText(String.format("不满意（%s）", mDoctor.getDissatisfied()));

        }
    }
    /**
     * Decides the action button from three inputs: the caller flag, the current user's "approved"
     * preference, and the doctor's approval and relation type. The button's view id is changed
     * here, and onClick dispatches on that id, so the id chosen decides whether a click opens a
     * chat or sends a relation request.
     */
    private void setButtonStatus(){
        if(FLAG_CONVERSATION_FRAGMENT == flag){
            btnSendMessage.setVisibility(View.GONE);
        }else {
            btnSendMessage.setVisibility(View.VISIBLE);
            //根据认证状态和好友关系设置按钮
            String isAuth = UserUtils.getPreference(this, "approved");
            // An empty preference or the value 0 counts as unapproved; any other integer, for
            // example "1", counts as approved.
            boolean selfUnapproved = true;
            if (TextUtils.isEmpty(isAuth)) {
                selfUnapproved = true;
            } else {
                int isAuthInt = Integer.valueOf(isAuth);
                if (isAuthInt == 0) {
                    selfUnapproved = true;
                } else {
                    selfUnapproved = false;
                }
            }
            if (selfUnapproved) {
                //当前用户未认证通过
                btnSendMessage.setText("您尚未认证通过,不能添加好友");
                btnSendMessage.setBackgroundResource(R.drawable.pay_button_gray);
                // Gray states remove the click listener so the button does nothing. The active
                // states below set it back.
                btnSendMessage.setOnClickListener(null);
            }else {
                boolean doctorUnapproved = false;
                // Only an explicit 0 marks the doctor unapproved; null counts as approved.
                if (mDoctor.getApproved() != null && mDoctor.getApproved() == 0) {
                    doctorUnapproved = true;
                } else {
                    doctorUnapproved = false;
                }
                if (doctorUnapproved) {
                    //未认证通过
                    btnSendMessage.setText("医生未通过审核");
                    btnSendMessage.setBackgroundResource(R.drawable.pay_button_gray);
                    btnSendMessage.setOnClickListener(null);
                } else {
                    // Restores this activity as the listener, since an earlier gray state may have
                    // cleared it.
                    btnSendMessage.setOnClickListener(this);
                    // Relation type 1 means an existing relation: the button takes id
                    // btn_doc_send_msg and opens a chat. Any other value, null included, gives id
                    // btn_send and sends a relation request. The id can switch either way on a
                    // later update.
                    if (mDoctor.getRelationType() != null && mDoctor.getRelationType() == 1) {
                        btnSendMessage.setBackgroundResource(R.drawable.pay_button);
                        btnSendMessage.setId(R.id.btn_doc_send_msg);
                        btnSendMessage.setText("开 始 聊 天");
                    } else {
                        btnSendMessage.setBackgroundResource(R.drawable.pay_button);
                        btnSendMessage.setId(R.id.btn_send);
                        btnSendMessage.setText("申请建立关系");
                    }
                }
            }
        }
    }
    /**
     * Before any doctor data arrives the button still carries id btn_doc_send_msg, and a click on
     * it returns early in onClick because mDoctor is null.
     */
    private void setListener() {
        btnSendMessage.setOnClickListener(this);
    }

    private void initViews() {
        // 定义Loader的使用方法
        getSupportLoaderManager().initLoader(LOADER_ID_DOCTOR, null, this);
        getSupportLoaderManager().initLoader(LOADER_ID_CONSULT, null, this);

        baseInfoSeting = (LinearLayout) findViewById(R.id.consulting_info_set_layout);
        addNumberSeting = (LinearLayout) findViewById(R.id.consulting_add_set_layout);
        telePhoneSeting = (LinearLayout) findViewById(R.id.consulting_telephone_set_layout);
        caseSeting = (LinearLayout) findViewById(R.id.consulting_case_set_layout);
        messageSeting = (LinearLayout) findViewById(R.id.consulting_message_set_layout);
        satisfactionSeting = (LinearLayout) findViewById(R.id.consulting_satisfaction_set_layout);
        introductionSeting = (LinearLayout) findViewById(R.id.consulting_introduction_set_layout);
        imageHead = (ImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvDepartments = (TextView) findViewById(R.id.tv_departments);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tvPracticeTime = (TextView) findViewById(R.id.tv_practice_time);
        tvPatientNum = (TextView) findViewById(R.id.tv_patient_number);
        tvConsultNum = (TextView) findViewById(R.id.tv_consult_number);
        tvSpeciality = (TextView) findViewById(R.id.tv_speciality);
        tvAddTitle = (TextView) findViewById(R.id.tv_title_add);
        tvAddOpne = (TextView) findViewById(R.id.tv_title_add_close);
        tvAddGeneral = (TextView) findViewById(R.id.tv_general_price);
        tvAddSpecialist = (TextView) findViewById(R.id.tv_specialist_price);
        tvAddOpenTime = (TextView) findViewById(R.id.tv_add_opening_time);
        tvtelTitle = (TextView) findViewById(R.id.tv_title_tel);
        tvtelOpne = (TextView) findViewById(R.id.tv_title_tel_close);
        tvTelPrice = (TextView) findViewById(R.id.tv_tel_price);
        tvTelOpenTime = (TextView) findViewById(R.id.tv_tel_opening_time);
        tvCaseTitle = (TextView) findViewById(R.id.tv_title_case);
        tvCaseOpne = (TextView) findViewById(R.id.tv_title_case_close);
        tvCasePrice = (TextView) findViewById(R.id.tv_case_price);
        tvMessageTitle = (TextView) findViewById(R.id.tv_title_message);
        tvMessageOpne = (TextView) findViewById(R.id.tv_title_message_close);
        tvMessageFree = (TextView) findViewById(R.id.tv_message_free);
        tvMessagPrice = (TextView) findViewById(R.id.tv_message_price);
        tvSatisfactionTitle = (TextView) findViewById(R.id.tv_title_satisfaction);
        tvSatisfactionOpne = (TextView) findViewById(R.id.tv_title_satisfaction_close);
        tvVerySatisfaction = (TextView) findViewById(R.id.tv_very_satisfaction);
        tvSatisfaction = (TextView) findViewById(R.id.tv_satisfaction);
        tvGeneral = (TextView) findViewById(R.id.tv_general);
        tvNotSatisfaction = (TextView) findViewById(R.id.tv_not_satisfaction);
        tvIntroduction = (TextView) findViewById(R.id.tv_doctor_introduction);
        gridView = (GridView) findViewById(R.id.gv_edit_image);

        // The posts row is an included layout; its left text shows the post count, starting at 0
        // until updateView replaces it.
        View circle = findViewById(R.id.in_root_circle);  //帖子
        circle.setOnClickListener(this);
        tvCircle = (TextView) circle.findViewById(R.id.tv_left);
        tvCircle.setText(getResources().getString(R.string.text_posts_num, 0));
        mAdapter = new ImageAdapter(this);
        gridView.setAdapter(mAdapter);

        // These section rows route clicks to onClick, but the switch there has no case for their
        // ids, so those clicks do nothing.
        baseInfoSeting.setOnClickListener(this);
        addNumberSeting.setOnClickListener(this);
        telePhoneSeting.setOnClickListener(this);
        caseSeting.setOnClickListener(this);
        messageSeting.setOnClickListener(this);
        satisfactionSeting.setOnClickListener(this);
        introductionSeting.setOnClickListener(this);
        // Assigned last in this method; setListener relies on it being set before it runs.
        btnSendMessage = (Button) findViewById(R.id.btn_doc_send_msg);
    }

    //好友申请结果提示
    @EventHandler(ThreadMode.MainThread)
    public void onEventMainThread(ContactEvent event) {
        // Runs on the main thread through ThreadMode.MainThread, so showing toasts here is
        // allowed. Status 10 and 11 show success and failure; every other code is ignored.
        switch (event.getStatusCode()) {
            case 10:
                AppUtils.showToast(this, "您的申请已发送成功");
                break;
            case 11:
                AppUtils.showToast(this, "您的申请发送失败，请再次申请");
                break;
            default:
                break;

        }
    }

    //添加好友
    private void addDoctor( String usrId) {
        // Sends a relation request with relation type 1 and empty apply type and info. A non-"0"
        // code shows the failure message, "0" the sent message.
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doAddRelation");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, usrId);
        // The greeting text comes from the text_add_friends string resource.
        intent.putExtra(ExtraKeys.EXTRA_MSG, this.getText(R.string.text_add_friends));
        intent.putExtra(ExtraKeys.EXTRA_RELATION_TYPE, 1);
        intent.putExtra(ExtraKeys.EXTRA_APPLY_TYPE, "");
        intent.putExtra(ExtraKeys.EXTRA_INFO, "");

        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                } else {
                    AppUtils.showToast(DoctorOtherInfoActivity.this, "您的申请已发送成功");
                }
            }
        });

        //本地数据库中没有该医生时插入
        DoctorUser doctorUser = new DoctorUser();
        doctorUser.setOwerId(UserUtils.getUserId());
        doctorUser.setUserId(usrId);
        if (DBUtils.getInstance(this).query(doctorUser) == null) {
            DBUtils.getInstance(this).insert(doctorUser);
        }
    }

    /**
     * 点击按钮事件
     */
    @Override
    public void onClick( View v) {
        // Until updateView has run there is no doctor to act on, so the posts row and the button
        // do nothing.
        if (mDoctor == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_send:
                // addDoctor's reply shows whether the request was sent. ContactEvent may show a
                // second result toast later.
                addDoctor(doctorId);
                MobclickAgent.onEvent(this, "doctorAdddoctor");
                break;
            // headUrl is built by plain concatenation, so an empty avatar path passes the image
            // base URL alone.
            case R.id.in_root_circle://帖子
                intent = new Intent(this, CircleTieziPublishedActivity.class);//医生已发布的帖子
                intent.putExtra("fansNo", mDoctor.getUserId());
                intent.putExtra("sex", AppUtils.safeText(mDoctor.getGender()));
                intent.putExtra("userName", mDoctor.getRealName());
                intent.putExtra("headUrl", UserUtils.getImageBaseUrl() + mDoctor.getAvatar());
                startActivity(intent);
                break;
            case R.id.btn_doc_send_msg://发送消息
                intent = new Intent(this, ConversationActivity.class);
                intent.putExtra(ExtraKeys.EXTRA_USER_ID,mDoctor.getUserId());
                intent.putExtra(ExtraKeys.EXTRA_USER_NAME, mDoctor.getRealName());
                startActivity(intent);
                // With FLAG_CONVERSATION_FRAGMENT the screen finishes after starting the chat, so
                // it does not stay underneath the conversation.
                if(FLAG_CONVERSATION_FRAGMENT == flag){
                    finish();
                }
                MobclickAgent.onEvent(this, "doctorMesagedoctor");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData; unregistering first stops ContactEvent
        // delivery to an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause make paired analytics session calls for this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
