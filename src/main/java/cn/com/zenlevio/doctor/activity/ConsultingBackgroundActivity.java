/*
 * Shows a doctor's consulting-settings dashboard: a profile header plus sections for add-number
 * clinic fees and times, phone consulting, case consulting, messaging, satisfaction counts, and an
 * introduction with images. onCreate builds the views first, then creates a DoctorInfoPresenter
 * with this activity as its view and calls loadInfo. The presenter reads getActionPackageName and
 * getDoctorUserId, drives showLoading, hideLoading and showError, and delivers data to updateView,
 * which writes into the fields that initView looked up. Each section row opens its own editor with
 * startActivityForResult. Only results for SET_CASE_PHONE trigger a fresh loadInfo.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter3.DoctorInfoPresenter;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.DoctorInfoView;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.ClinicTimeInfo;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.TelTimeInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConsultingBackgroundActivity extends BaseActivity implements View.OnClickListener, DoctorInfoView {

    private LinearLayout baseInfoSeting;
    private LinearLayout addNumberSeting;
    /*电话*/
    private LinearLayout telePhoneSeting;
    /*病例*/
    private LinearLayout caseSeting;
    /*消息*/
    private LinearLayout messageSeting;
    /**
     * Request code shared by both the case editor and the phone editor. Those two launches are
     * told apart only by their "_type" extra.
     */
    public static final int SET_CASE_PHONE = 101;
    public static final String TAG = ConsultingBackgroundActivity.class.getSimpleName();
    public static final int SET_MESSAGE = 102;

    public static final int SET_ADD_NUMBER = 103;
    private LinearLayout satisfactionSeting;
    private LinearLayout introductionSeting;
    private DoctorInfoPresenter settingsPresenter;
    public static final int SET_INFO = 104;
    public static final int SET_SATISFACTION = 105;
    /**
     * Also sent to EditIntroActivity under "result_code_key" as well as being used as the request
     * code.
     */
    public static final int SET_INTRODUCTION = 106;
    private ImageView imageHead;
    /**
     * Each "...Opne" view is a label that updateView shows when its section's open flag is 0 and
     * hides otherwise. The matching "...Title" view switches between gray and black styles at the
     * same time.
     */
    private TextView tvName, tvLevel, tvDepartments, tvHospital, tvEducation, tvPracticeTime,
            tvSpeciality, tvPatientNum, tvConsultNum, tvAddTitle, tvAddOpne, tvAddGeneral,
            tvAddSpecialist, tvAddOpenTime, tvtelTitle, tvtelOpne, tvTelOpenTime, tvCaseTitle, tvCaseOpne,
            tvCasePrice, tvMessageTitle, tvMessageOpne, tvMessageFree,
            tvMessagPrice, tvVerySatisfaction, tvSatisfaction, tvGeneral, tvNotSatisfaction,
            tvIntroduction, tvSatisfactionTitle, tvSatisfactionOpne;
    private TextView tvTelPrice;
    /**
     * Holds the introduction image paths that updateView splits out of DoctorView.getImages().
     */
    private ImageAdapter mAdapter;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById call there reads from
        // it.
        setContentView(R.layout.activity_consulting_background);
        initView();
        // The presenter is created only after initView, so every field updateView writes to is
        // already assigned when a load is started.
        settingsPresenter = new DoctorInfoPresenter(this, this);
        settingsPresenter.loadInfo();
        MobclickAgent.onEvent(this, "pv");

    }

    private void initView() {
        setTitle(getResources().getString(R.string.text_my_net_setting));
        //基础信息
        baseInfoSeting = (LinearLayout) findViewById(R.id.consulting_info_set_layout);
        //出诊信息
        addNumberSeting = (LinearLayout) findViewById(R.id.consulting_add_set_layout);
        //电话
        telePhoneSeting = (LinearLayout) findViewById(R.id.consulting_telephone_set_layout);
        //病历
        caseSeting = (LinearLayout) findViewById(R.id.consulting_case_set_layout);
        //消息
        messageSeting = (LinearLayout) findViewById(R.id.consulting_message_set_layout);
        // 服务满意度
        satisfactionSeting = (LinearLayout) findViewById(R.id.consulting_satisfaction_set_layout);
        //详细介绍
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
        // Starts empty; updateView fills it, and it stays empty when the doctor has no images.
        mAdapter = new ImageAdapter(this);
        gridView.setAdapter(mAdapter);
        baseInfoSeting.setOnClickListener(this);

        addNumberSeting.setOnClickListener(this);
        telePhoneSeting.setOnClickListener(this);
        caseSeting.setOnClickListener(this);
        messageSeting.setOnClickListener(this);
        satisfactionSeting.setOnClickListener(this);
        introductionSeting.setOnClickListener(this);
    }


    @Override
    public void updateView(DoctorView data) {
        // A null result changes nothing, so the screen keeps whatever it showed before.
        if (data != null) {
            // An empty avatar starts no image load, so the head keeps its current image.
            if(!TextUtils.isEmpty(data.getAvatar())) {
                ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + data.getAvatar(), imageHead);
            }
            tvName.setText(data.getRealName());
            // Level and education arrive as codes and are turned into display names by AppUtils;
            // patient count and practice years go through AppUtils.formatCount.
            tvLevel.setText(AppUtils.getLevelName(data.getLevel()));
            tvDepartments.setText(data.getDepartment());
            tvHospital.setText(data.getHospital());
            tvEducation.setText("学历:" + AppUtils.getEducationName(data.getEducation()));
            tvPracticeTime.setText("行医时间:" + AppUtils.formatCount(data.getMedicineYears()) + "年");
            // An empty speciality leaves the view's previous text in place instead of clearing it.
            if (!TextUtils.isEmpty(data.getExpert())){
                tvSpeciality.setText("专长:  " + data.getExpert());
            }
            // All five section flags follow this rule. Only a value of exactly 0 grays the title
            // and shows the closed label; null or any other value gives a black title and hides
            // the label.
            if (data.getOpenEvaluation() != null && data.getOpenEvaluation() == 0) {
                tvSatisfactionTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvSatisfactionOpne.setVisibility(View.VISIBLE);
            } else {
                tvSatisfactionTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvSatisfactionOpne.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getIntro())) {
                tvIntroduction.setVisibility(View.GONE);
            } else {
                tvIntroduction.setVisibility(View.VISIBLE);
                tvIntroduction.setText(data.getIntro());
            }

            // Paths are separated by ';'. For example, "a.jpg;b.jpg" gives two grid cells, and
            // split drops trailing empty pieces, so "a.jpg;" gives one.
            if (TextUtils.isEmpty(data.getImages())) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                // Clearing first keeps a reload from appending the same images a second time.
                mAdapter.clear();

                final String[] images = data.getImages().split(";");
                for (int i = 0; i < images.length; i++) {

                    mAdapter.add(images[i]);
                }

                // The listener is replaced on every update, so it always captures the latest
                // images array.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped grid position is passed as the index into the same array the
                        // grid was filled from, so the browser opens at that image.
                        startActivity(new Intent(ConsultingBackgroundActivity.this, BrowseImageActivity.class)
                                .putExtra(ExtraKeys.EXTRA_IMAGES, images)
                                .putExtra(ExtraKeys.EXTRA_ID, position));

                    }
                });

            }
            tvPatientNum.setText("患者人数:" + AppUtils.formatCount(data.getPatientNum()) + "人");
            // Unlike the patient count, the consult count is shown raw, without formatCount.
            tvConsultNum.setText("咨询次数:" + data.getConsultNum() + "次");

            if (data.getClinicPlusOpen() != null && data.getClinicPlusOpen() == 0) {
                tvAddTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvAddOpne.setVisibility(View.VISIBLE);
            } else {
                tvAddTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvAddOpne.setVisibility(View.GONE);
            }

            tvAddGeneral.setText(data.getClinicPlusCommonFee() + "元/次");
            tvAddSpecialist.setText(data.getClinicPlusExpertFee() + "元/次");

            // One Gson instance parses both the clinic-time and phone-time JSON arrays.
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(data.getClinicOpenTimes())) {
                // The JSON is read as a list of ClinicTimeInfo. The cast holds because Gson builds
                // an ArrayList for a List target.
                ArrayList<ClinicTimeInfo> clinicTimeInfoList = (ArrayList<ClinicTimeInfo>) gson.fromJson(data.getClinicOpenTimes(), new TypeToken<List<ClinicTimeInfo>>() {
                }.getType());
                if (clinicTimeInfoList != null && clinicTimeInfoList.size() > 0) {
                    String availableTime = "";
                    for (int i = 0; i < clinicTimeInfoList.size(); i++) {
                        ClinicTimeInfo clinicTimeInfo = clinicTimeInfoList.get(i);
                        // Only entries whose weekType is 1 add text. Every other entry is skipped
                        // completely.
                        if (clinicTimeInfo.getWeekType() == 1) {
                            availableTime += clinicTimeInfo.getWeek();
                            // A period whose type is 0 adds nothing. For example, morning 2 and
                            // afternoon 0 give week + period(1) + "  " + openType(2) + "  " +
                            // "\n".
                            if (clinicTimeInfo.getMorningType() != 0) {
                                availableTime += AppUtils.getPeriodName(1) + "  " + AppUtils.getOpenTypeName(clinicTimeInfo.getMorningType()) + "  ";
                            }
                            if (clinicTimeInfo.getAfternoonType() != 0) {
                                availableTime += AppUtils.getPeriodName(2) + "  " + AppUtils.getOpenTypeName(clinicTimeInfo.getAfternoonType());
                            }
                            // Every included day ends with a newline, so the text always ends in
                            // one when it is not empty.
                            availableTime += "\n";
                        }

                    }
                    if (!TextUtils.isEmpty(availableTime)) {
                        // This strips that final newline. For example, "A\nB\n" becomes "A\nB".
                        availableTime = availableTime.substring(0, availableTime.length() - 1);
                    } else {
                        // If entries exist but none has weekType 1, nothing was added, so the
                        // placeholder is shown just as for a missing or empty list.
                        availableTime = "未设置";
                    }
                    tvAddOpenTime.setText(availableTime);
                } else {
                    tvAddOpenTime.setText("未设置");
                }
            } else {
                tvAddOpenTime.setText("未设置");
            }


            if (data.getTelConsultOpen() != null && data.getTelConsultOpen() == 0) {
                tvtelTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvtelOpne.setVisibility(View.VISIBLE);
            } else {
                tvtelTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvtelOpne.setVisibility(View.GONE);
            }

            // A charge flag of exactly 0 shows a fixed zero price whatever telFee holds. Null or
            // any other value shows telFee, which may print "null" if the fee is null.
            if (data.getTelCharge() != null && data.getTelCharge() == 0) {
                tvTelPrice.setText("0 元/次");
            } else {
                tvTelPrice.setText(data.getTelFee() + "元/次");
            }

            if (!TextUtils.isEmpty(data.getTelOpenTimes())) {
                ArrayList<TelTimeInfo> telTimeInfoList = (ArrayList<TelTimeInfo>) gson.fromJson(data.getTelOpenTimes(), new TypeToken<List<TelTimeInfo>>() {
                }.getType());
                if (telTimeInfoList != null && telTimeInfoList.size() > 0) {
                    String openTextHead = "";

                    for (int i = 0; i < telTimeInfoList.size(); i++) {
                        TelTimeInfo telTimeInfo = telTimeInfoList.get(i);
                        if (telTimeInfo.getWeekType() == 1) {
                            // Each period that has slots becomes its own line. For example,
                            // morning slots ["08:00","09:00"] give week + period(1) + "  08:00
                            // 09:00\n".
                            if (telTimeInfo.getMorning() != null && telTimeInfo.getMorning().size() > 0) {
                                openTextHead += telTimeInfo.getWeek() + AppUtils.getPeriodName(1);
                                for (int j = 0; j < telTimeInfo.getMorning().size(); j++) {
                                    openTextHead += "  " + telTimeInfo.getMorning().get(j);
                                }
                                openTextHead += "\n";
                            }

                            if (telTimeInfo.getAfternoon() != null && telTimeInfo.getAfternoon().size() > 0) {
                                openTextHead += telTimeInfo.getWeek() + AppUtils.getPeriodName(2);
                                for (int j = 0; j < telTimeInfo.getAfternoon().size(); j++) {
                                    openTextHead += "  " + telTimeInfo.getAfternoon().get(j);
                                }
                                openTextHead += "\n";
                            }


                        }
                    }


                    if (!TextUtils.isEmpty(openTextHead)) {
                        // Removes the trailing newline left by the last period line, as the clinic
                        // block does above.
                        openTextHead = openTextHead.substring(0, openTextHead.length() - 1);
                    } else {
                        openTextHead = "未设置";
                    }
                    tvTelOpenTime.setText(openTextHead);
                } else {
                    tvTelOpenTime.setText("未设置");
                }
            } else {
                tvTelOpenTime.setText("未设置");
            }

            if (data.getCaseConsultOpen() != null && data.getCaseConsultOpen() == 0) {
                tvCaseTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvCaseOpne.setVisibility(View.VISIBLE);
            } else {
                tvCaseTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvCaseOpne.setVisibility(View.GONE);
            }

            // Same rule as the phone price: a case charge of 0 forces the zero text, and otherwise
            // caseFee is shown.
            if (data.getCaseCharge() != null && data.getCaseCharge() == 0) {
                tvCasePrice.setText("0 元/次");
            } else {
                tvCasePrice.setText(data.getCaseFee() + "元/次");
            }

            if (data.getMessageOpen() != null && data.getMessageOpen() == 0) {
                tvMessageTitle.setTextAppearance(this, R.style.common_text_title_gray);
                tvMessageOpne.setVisibility(View.VISIBLE);
            } else {
                tvMessageTitle.setTextAppearance(this, R.style.common_text_title_black);
                tvMessageOpne.setVisibility(View.GONE);
            }
            // Free messages are a count per day; the price is per message.
            tvMessageFree.setText("免费条数:" + data.getMessageFree() + " 条/天");
            tvMessagPrice.setText("价格:" + data.getMessageFee() + " 元/条");

            // The four satisfaction counts are printed as stored, inside full-width parentheses.
            tvVerySatisfaction.setText("非常满意（" + data.getVerySatisfied() + "）");
            tvSatisfaction.setText("满意（" + data.getSatisfied() + "）");
            tvGeneral.setText("一般（" + data.getGeneral() + "）");
            tvNotSatisfaction.setText("不满意（" + data.getDissatisfied() + "）");

        }
    }

    @Override
    public void onClick(View v) {
        // Each section layout's id maps to one editor launcher, and clicks from any other view are
        // ignored.
        switch (v.getId()) {

            case R.id.consulting_info_set_layout:
                startActivityInfo();
                break;
            case R.id.consulting_add_set_layout:
                startActivityAddNumber();
                break;
            case R.id.consulting_telephone_set_layout:
                startActivityPhone();
                break;
            case R.id.consulting_case_set_layout:
                startActivityCase();
                break;
            case R.id.consulting_message_set_layout:
                startActivityMessage();
                break;
            case R.id.consulting_satisfaction_set_layout:
                startActivitySatisfaction();
                break;
            case R.id.consulting_introduction_set_layout:
                startActivityIntroduction();
                break;
            default:
                break;
        }
    }

    private void startActivityInfo() {
        Intent intent = new Intent(this, DoctorInfoActivity.class);
        // The info editor is always opened for the signed-in doctor's own id.
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());

        startActivityForResult(intent, SET_INFO);

    }

    private void startActivityCase() {
        Intent intent = new Intent(this, SetCaseActivity.class);
        // Type 1 here and type 2 in startActivityPhone distinguish the two editors, which share
        // the same request code.
        intent.putExtra("_type", 1);
        startActivityForResult(intent, SET_CASE_PHONE);
    }

    private void startActivityPhone() {

        Intent intent = new Intent(this, SetPhoneActivity.class);
        intent.putExtra("_type", 2);
        startActivityForResult(intent, SET_CASE_PHONE);

    }

    private void startActivityMessage() {
        startActivityForResult(new Intent(this, SetMessageActivity.class), SET_MESSAGE);
    }

    private void startActivitySatisfaction() {
        startActivityForResult(new Intent(this, SetSatisfactionActivity.class), SET_SATISFACTION);
    }

    private void startActivityAddNumber() {
        Intent intent = new Intent(this, SetAddNumberActivity.class);
        // Passes the hospital text currently on screen, so before the first successful load this
        // is whatever initial text the view holds.
        intent.putExtra(ExtraKeys.EXTRA_ADDRESS, tvHospital.getText().toString());
        startActivityForResult(intent, SET_ADD_NUMBER);

    }

    private void startActivityIntroduction() {
        Intent intent = new Intent(this, EditIntroActivity.class);
        // The editor receives its title and the code it should answer with through extras.
        intent.putExtra("title_key", "详细介绍");
        intent.putExtra("result_code_key", SET_INTRODUCTION);
        startActivityForResult(intent, SET_INTRODUCTION);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SET_CASE_PHONE reloads, and it does so whatever the result code is. Results for
        // every other request code leave the screen as it stands.
        if (requestCode == SET_CASE_PHONE)
            settingsPresenter.loadInfo();
        super.onActivityResult(requestCode, resultCode, data);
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
    @Override
    public String getActionPackageName() {
        return DoctorLogic.class.getName();
    }

    @Override
    public String getDoctorUserId() {
        return UserUtils.getUserId();
    }

    @Override
    public void showLoading() {
        showNetConnection();
    }

    @Override
    public void hideLoading() {
        dissNetConnection();
    }

    @Override
    public void showError(String message) {
        showToastShort(message);
    }
}
