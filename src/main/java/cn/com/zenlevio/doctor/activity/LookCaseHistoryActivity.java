/*
 * Shows one consultation's case record to a doctor and lets the doctor accept it, decline it, ask
 * for more information, answer up to three questions and send the record on. On create it reads
 * the user, case and consult ids from the intent, starts two cursor loaders on the local store and
 * fires the doLookCaseHistory action. Each loader delivery goes to an updateView overload: the
 * CaseHistory row fills the record text and is kept in mCaseHistory, and the CaseDeputy row sets
 * the price and picks which button bars show from the case status. A button click stores its code
 * in the shared field type before any dialog opens, and the success callbacks read that field
 * again in onDisposeSuccess. The title-bar send button either returns a summary of the case to the
 * caller or sends an IM message to the patient and then posts the answers.
 */
package cn.com.zenlevio.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.common.widget.NoneScrollGridView;
import cn.com.zenlevio.common.widget.material.widget.ProgressView;
import cn.com.zenlevio.im.message.MessageType;
import cn.com.zenlevio.im.helper.ImMessageHelper;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the loader callback for both cursor loaders and as the click listener for the four
 * action buttons and the three answer fields.
 */
public class LookCaseHistoryActivity extends BaseActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Loader ids come from class-name hash codes, and the two must differ, because onCreateLoader
     * and onLoadFinished tell the loaders apart only by id.
     */
    private final int LOADER_ID_CASE_HISTORY = CaseHistory.class.getName().hashCode();

    private final int LOADER_ID_CASE_DEPUTY = CaseDeputy.class.getName().hashCode();

    /**
     * When either of these boolean extras is true, initView shows the price row and hides the
     * progress view, and updateView(CaseHistory) titles the screen with the case's own title.
     * FLAG_GROUP_CHAT also makes setSendButtonVisible hide the send button whatever it is asked.
     */
    public static final String FLAG_CASE_HISTORY = "FLAG_CASE_HISTORY";// 跳转到查看病历的flag
    public static final String FLAG_GROUP_CHAT = "FLAG_GROUP_CHAT";// 跳转到查看病历的flag

    private CaseHistory mCaseHistory;
    private ImageAdapter mAdapter;
    /**
     * Stays null until the CaseDeputy row is loaded. showDialogApect concatenates it into its
     * text.
     */
    private Integer price;
    private String userId;
    private String caseId;
    private String consultId;
    /**
     * Read from the intent with a default of 0. Value 1 keeps the screen open after acceptance and
     * allows the answer panel. Value 3 hides the referral and supplementary buttons.
     */
    private int caseType;
    /**
     * Raw time extra shown in the accept dialog. Only caseType 1 formats it first.
     */
    private String time;
    /**
     * The action last chosen in onClick: 1 accept, 2 decline, 3 referral, 4 supplementary. It is
     * written before a dialog opens and read later by the network callbacks through
     * onDisposeSuccess.
     */
    private int type;

    private TextView tvName;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvMarriage;
    private TextView tvPlace;
    private TextView tvNation;
    private TextView tvFillPeople;
    private TextView tvAddr;
    private TextView tvComplaint;
    private TextView tvDiseaseInfo;
    private TextView tvVoiceUrl;
    private TextView tvQuestion1;
    private TextView tvQuestion2;
    private TextView tvQuestion3;
    private TextView tvPrice;
    private TextView tvPriceTitle;
    private TextView btnAccept;
    private TextView btnNotAccept;
    private TextView btnReferral;
    private TextView btnSupplementary;
    private LinearLayout linearDoctorAccept;
    private LinearLayout linearCaseBtn;
    private TextView tvAnswerTitle;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private ImageView ivHead;
    private NoneScrollGridView gridView;
    private TextView tvRight;
    private ProgressView pvCase;
    private View caseLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_case_history);
        // The order matters: initView finds the views that setListeners registers on. initData
        // starts the loaders whose results are written into those views.
        initView();
        setListeners();
        initData();
        // Records a "pv" analytics event for each creation of the screen.
        MobclickAgent.onEvent(this, "pv");
    }

    private void initData() {
        userId = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
        caseId = getIntent().getStringExtra(ExtraKeys.EXTRA_CASE_ID);
        consultId = getIntent().getStringExtra(ExtraKeys.EXTRA_CONSULT_NUMBER);
        // consultId must be read before initLoader, because onCreateLoader builds its selection
        // arguments from it.
        getSupportLoaderManager().initLoader(LOADER_ID_CASE_HISTORY, null, this);
        getSupportLoaderManager().initLoader(LOADER_ID_CASE_DEPUTY, null, this);
        // The callback only shows a toast for a non-zero status. The view itself is filled only
        // through the two loaders.
        netWork(caseId, consultId);
    }

    private View initRightView() {
        // Inflated without a parent and installed as the title bar's right view. Its click runs
        // sendCaseHistory. setSendButtonVisible later decides whether it is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        tvRight = (TextView) view.findViewById(R.id.tv_title_view);
        tvRight.setText(R.string.send);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCaseHistory();
            }
        });
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // caseType and time are read here rather than in initData, because the button visibility
        // below depends on caseType.
        caseType = getIntent().getIntExtra(ExtraKeys.EXTRA_CASE_TYPE, 0);
        time = getIntent().getStringExtra(ExtraKeys.EXTRA_TIME);
        // This must run before any setSendButtonVisible call, since that method dereferences
        // tvRight.
        setWindowTitleRight(initRightView());
        pvCase = (ProgressView) findViewById(R.id.pv_case);
        ivHead = (ImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_case_name);
        tvSex = (TextView) findViewById(R.id.tv_case_sex);
        tvAge = (TextView) findViewById(R.id.tv_case_age);
        tvMarriage = (TextView) findViewById(R.id.tv_case_marriage);
        tvPlace = (TextView) findViewById(R.id.tv_case_place);
        tvAddr = (TextView) findViewById(R.id.tv_case_address);
        tvNation = (TextView) findViewById(R.id.tv_case_nation);
        tvFillPeople = (TextView) findViewById(R.id.tv_case_fill_people);
        tvComplaint = (TextView) findViewById(R.id.tv_complaint);
        tvDiseaseInfo = (TextView) findViewById(R.id.tv_disease_info);
        tvVoiceUrl = (TextView) findViewById(R.id.tv_voice);
        tvQuestion1 = (TextView) findViewById(R.id.tv_question_1);
        tvQuestion2 = (TextView) findViewById(R.id.tv_question_2);
        tvQuestion3 = (TextView) findViewById(R.id.tv_question_3);
        tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        tvPrice = (TextView) findViewById(R.id.tv_case_price);
        gridView = (NoneScrollGridView) findViewById(R.id.gv_edit_image);
        mAdapter = new ImageAdapter(this);
        gridView.setAdapter(mAdapter);
        btnAccept = (TextView) findViewById(R.id.btn_doctor_accept);
        btnNotAccept = (TextView) findViewById(R.id.btn_doctor_not_accept);
        btnReferral = (TextView) findViewById(R.id.btn_doctor_referral);
        btnSupplementary = (TextView) findViewById(R.id.btn_doctor_supplementary);
        if (caseType == 3) {
            btnReferral.setVisibility(View.GONE);
            btnSupplementary.setVisibility(View.GONE);
        } else {
            btnReferral.setVisibility(View.VISIBLE);
            btnSupplementary.setVisibility(View.VISIBLE);
        }
        linearDoctorAccept = (LinearLayout) findViewById(R.id.linear_accept_answer);
        tvAnswerTitle = (TextView) findViewById(R.id.tv_accept_answer);
        tvAnswer1 = (TextView) findViewById(R.id.tv_answer_1);
        tvAnswer2 = (TextView) findViewById(R.id.tv_answer_2);
        tvAnswer3 = (TextView) findViewById(R.id.tv_answer_3);
        linearCaseBtn = (LinearLayout) findViewById(R.id.linear_case_botton);
        caseLine = findViewById(R.id.case_line);
        // Screens opened from a case list or a group chat show the price row and hide the progress
        // view. Other entries hide the price row.
        if (getIntent().getBooleanExtra(FLAG_CASE_HISTORY, false) || getIntent().getBooleanExtra(FLAG_GROUP_CHAT, false)) {
            findViewById(R.id.ll_case_price).setVisibility(View.VISIBLE);
            pvCase.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_case_price).setVisibility(View.GONE);
        }

        // EXTRA_TYPE 2 marks a screen opened to pick a case and hand it back. The send button
        // shows at once, without waiting for the case status.
        if (2 == getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1)) {
            setSendButtonVisible(true);
        }
    }

    private void setListeners() {
        btnAccept.setOnClickListener(this);
        btnNotAccept.setOnClickListener(this);
        btnReferral.setOnClickListener(this);
        btnSupplementary.setOnClickListener(this);
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
    }


    /**
     * 网络
     */
    private void netWork(final String caseId, final String consultId) {
        // The look-up request carries the user id, case id and consult number taken from the
        // intent.
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doLookCaseHistory");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
        intent.putExtra(ExtraKeys.EXTRA_CASE_ID, caseId);
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                String statusCode = data
                        .getStringExtra("business_status_code");
                if (!statusCode.equals("0")) {
                    showToastShort(data
                            .getStringExtra("business_status_msg"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The answer fields open an edit dialog that changes only the local text. Nothing reaches
        // the server until the send button succeeds.
        switch (view.getId()) {
            case R.id.tv_answer_1:
                showDialogAnswer(tvAnswer1);
                break;
            case R.id.tv_answer_2:
                showDialogAnswer(tvAnswer2);
                break;
            case R.id.tv_answer_3:
                showDialogAnswer(tvAnswer3);
                break;
            case R.id.btn_doctor_accept:
                // The field type is set before the dialog opens because the later callbacks read
                // it. onDisposeSuccess switches on this field, not on the value returned by the
                // server.
                type = 1;
                showDialogApect();
                break;
            case R.id.btn_doctor_supplementary:
                // Supplementary and decline both set type and open the free-text dialog. That
                // dialog passes the same code on to netWorkButton.
                type = 4;
                showDialogType(type);
                break;
            case R.id.btn_doctor_referral:
                // Referral only records type 3 and opens no dialog. onDisposeSuccess has no branch
                // for 3.
                type = 3;
                break;
            case R.id.btn_doctor_not_accept:
                type = 2;
                showDialogType(type);
                break;
        }
    }

    /**
     * 网络 请求 接诊
     */
    private void netWorkAccept() {
        // Acceptance sends only the consult number. The progress view runs from the request until
        // the callback, whatever the status.
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorAcceptConsult");
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        pvCase.start();
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                pvCase.stop();
                String statusCode = data
                        .getStringExtra("business_status_code");
                if (statusCode.equals("0")) {
                    // Only caseType 1 stays on screen: it shows the send button, and
                    // onDisposeSuccess with type 1 reveals the answer panel. Any other caseType
                    // finishes with the response and CASE_HISTORY_TYPE set to the field type,
                    // which is 1 here because only the accept dialog leads to this call.
                    if (caseType == 1) {
                        setSendButtonVisible(true);
                        onDisposeSuccess(data);
                    } else {
                        data.putExtra("CASE_HISTORY_TYPE", type);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }

            }
        });

    }


    /**
     * 网络 请求 处理问诊(不接诊、补调等)
     */
    private void netWorkButton(final int type, final String info) {
        // The type parameter shadows the field. The value sent to the server matches the one
        // onDisposeSuccess reads only because onClick passes the field it just set.
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorDisposeConsult");
        // Carries the consult number, the action code and the doctor's free text. For example,
        // decline sends type 2 with the reason typed in the dialog.
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
        intent.putExtra(ExtraKeys.EXTRA_INFO, info);
        pvCase.start();
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                pvCase.stop();
                String statusCode = data
                        .getStringExtra("business_status_code");
                if (statusCode.equals("0")) {
                    // The typed text is copied into the response, so the caller receives it
                    // alongside the CASE_HISTORY_TYPE that onDisposeSuccess adds.
                    data.putExtra(ExtraKeys.EXTRA_INFO, info);

                    onDisposeSuccess(data);
                } else {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }

            }
        });

    }

    /**
     * 按钮点击事件
     */
    private void onDisposeSuccess(Intent data) {
        // Type 1 swaps the action buttons and divider for the answer panel. Types 2 and 4 finish
        // with the response tagged with that code. Any other value, such as the 3 set by referral,
        // does nothing.
        switch (type) {
            case 1:
                linearDoctorAccept.setVisibility(View.VISIBLE);
                tvAnswerTitle.setVisibility(View.VISIBLE);
                linearCaseBtn.setVisibility(View.GONE);
                caseLine.setVisibility(View.GONE);
                break;
            case 2:
                data.putExtra("CASE_HISTORY_TYPE", 2);
                setResult(RESULT_OK, data);
                finish();
                break;
            case 4:
                data.putExtra("CASE_HISTORY_TYPE", 4);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 医生受理选择弹出框
     */
    private void showDialogApect() {
        // Builds a confirmation whose title names the consult kind and whose body shows the time
        // and price for the current caseType. Confirming dismisses the dialog and runs
        // netWorkAccept. Cancelling only dismisses it.
        final LoAlertDialog dialog = new LoAlertDialog(this);
        dialog.setContentView(R.layout.dialog_case_apect);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_tv_title_name);
        TextView contentView = (TextView) dialog.findViewById(R.id.dialog_tv_content);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_case_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_case_cancel);
        String messageType = "";
        String message = "";
        // Only caseType 1 passes the time extra through CommonUtils.formatTime. The other types
        // show the extra as received. For caseType 2 with price 50 the content reads "电话咨询预约时间\n<time>\n电话咨询50/次". A
        // caseType outside 1 to 3 leaves both the type label and the content empty.
        if (caseType == 1) {
            String consultName = "病历咨询";
            messageType = consultName;
            String time = CommonUtils.formatTime(this.time);
            message = String.format(consultName + "创建时间\n%s\n" + consultName + "%s/次", time, price + "");

        } else if (caseType == 2) {
            String consultName = "电话咨询";
            messageType = consultName;
            message = String.format(consultName + "预约时间\n%s\n" + consultName + "%s/次", time, price + "");

        } else if (caseType == 3) {

            String consultName = "门诊加号";
            messageType = consultName;
            message = String.format(consultName + "时间%s\n" + consultName + "%s/次", time, price + "");
        }
        // With an empty messageType, as for caseType 0, the title ends right after "的".
        titleView.setText(String.format("您是否确认受理该病人的%s", messageType));
        contentView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                netWorkAccept();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 点击不接诊,补调等发送个性文字
     */
    private void showDialogType(final Integer type) {
        final LoAlertDialog dialog = new LoAlertDialog(this);
        dialog.setContentView(R.layout.dialog_send_message);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_tv_title_name);
        final EditText etContent = (EditText) dialog.findViewById(R.id.dialog_et_content);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_case_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_case_cancel);
        // Only codes 2 and 4 get a title. Any other code keeps whatever title the layout holds.
        if (type.intValue() == 2) {
            titleView.setText("对不起,我无法接受您得咨询的原因:");
        } else if (type.intValue() == 4) {
            titleView.setText("您缺少的信息为:");
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed, and an empty string is allowed. The dialog is
                // dismissed after the request is started, not after it finishes.
                netWorkButton(type, etContent.getText().toString());
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 点击 问题 输入 内容
     */
    private void showDialogAnswer(final TextView textView) {
        final LoAlertDialog dialog = new LoAlertDialog(this);
        dialog.setContentView(R.layout.dialog_send_message);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_tv_title_name);
        final EditText etContent = (EditText) dialog.findViewById(R.id.dialog_et_content);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_case_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_case_cancel);
        // The same layout serves all three fields. Only the title changes, picked from the id of
        // the field that was clicked.
        switch (textView.getId()){
            case R.id.tv_answer_1:
                titleView.setText("回答问题1:");
                break;
            case R.id.tv_answer_2:
                titleView.setText("回答问题2:");
                break;
            case R.id.tv_answer_3:
                titleView.setText("回答问题3:");
            break;
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the field's text with the input, even when the input is empty.
                // netWorkReply later reads these fields directly.
                textView.setText(etContent.getText().toString());
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 接口 回答问题
     */
    private void netWorkReply() {
        // The three answers are read from the answer fields. Each holds either the answer loaded
        // from the store or the doctor's latest edit.
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorReplyConsult");
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        intent.putExtra(ExtraKeys.EXTRA_ANSWERONE, tvAnswer1.getText().toString());
        intent.putExtra(ExtraKeys.EXTRA_ANSWERTWO, tvAnswer2.getText().toString());
        intent.putExtra(ExtraKeys.EXTRA_ANSWERTHREE, tvAnswer3.getText().toString());
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                String statusCode = data
                        .getStringExtra("business_status_code");
                if (statusCode.equals("0")) {
                    // On success the screen finishes and returns the server response as its
                    // result. On failure it stays open and shows the server message.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }

            }
        });

    }

    /**
     * 发送病历
     */
    private void sendCaseHistory() {
        // Nothing can be sent until the loader has delivered the case row.
        if (mCaseHistory == null) {
            return;
        }
        // In pick mode no message is sent. The caller receives ids, the patient's name, gender,
        // age, avatar and chief complaint as result extras.
        if (2 == getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1)) {
            Intent data = new Intent();
            data.putExtra(ExtraKeys.EXTRA_CASE_ID, mCaseHistory.getCaseId());
            data.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, mCaseHistory.getConsultId());
            data.putExtra(ExtraKeys.EXTRA_NAME, mCaseHistory.getRealName());
            data.putExtra(ExtraKeys.EXTRA_GENDER, mCaseHistory.getGender());
            data.putExtra(ExtraKeys.EXTRA_AGE, mCaseHistory.getAge());
            data.putExtra(ExtraKeys.EXTRA_CASE_IMAGE, mCaseHistory.getAvatar());
            data.putExtra(ExtraKeys.EXTRA_PRIME, mCaseHistory.getChiefComplaint());
            // The message type is picked from a substring of the title, or of the case type's name
            // when the row has no title. If no phrase matches, EXTRA_TYPE is left out of the result.
            String title = TextUtils.isEmpty(mCaseHistory.getTitle()) ? AppUtils.getCaseTypeName(caseType) : mCaseHistory.getTitle();
            // For example, an empty title with a caseType whose name contains "电话咨询病历" yields
            // CALL_HISTORY. A title containing none of the three phrases returns the result
            // without a type.
            if (title.contains("病历咨询病历")) {
                data.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.CASE_HISTORY.getValue());
            } else if (title.contains("电话咨询病历")) {
                data.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.CALL_HISTORY.getValue());
            } else if (title.contains("门诊加号病历")) {
                data.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.OUTPATIENT_PLUS.getValue());
            }
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Chat mode sends a text message to userId, with the case summary carried as string
            // attributes.
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody("病历回复"));
            message.setReceipt(userId);
            ImMessageHelper.setAttribute(message, "type", MessageType.CASE_HISTORY.getValue());
            ImMessageHelper.setAttribute(message, "name", mCaseHistory.getRealName());
            // Gender and age are sent as their String.valueOf forms.
            ImMessageHelper.setAttribute(message, "gender", String.valueOf(mCaseHistory.getGender()));
            ImMessageHelper.setAttribute(message, "age", String.valueOf(mCaseHistory.getAge()));
            ImMessageHelper.setAttribute(message, "prime", mCaseHistory.getChiefComplaint());
            // caseId and consultId come from the intent, not from the loaded row.
            ImMessageHelper.setAttribute(message, "caseId", caseId);
            ImMessageHelper.setAttribute(message, "consulationNumber", consultId);
            // The message is added to the patient's local conversation before it is sent, and
            // onError does not remove it.
            EMChatManager.getInstance().getConversation(userId).addMessage(message);
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Only on success does the server learn of the answers. onError tells the
                    // doctor the send failed; onProgress does nothing.
                    netWorkReply();
                }

                @Override
                public void onError(int i, String s) {
                    // The toast is posted to the UI thread because the toast call must run on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastShort(getString(R.string.send_fail));
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

    }


    protected void updateView(CaseDeputy caseDeputy) {
        // The price string must be a decimal integer. A null or non-numeric value makes parseInt
        // throw NumberFormatException. For example, "50" is shown as "50元/次".
        price = Integer.parseInt(caseDeputy.getPrice());
        tvPrice.setText(String.format("%s元/次", price));

        // Status 0 and 8 show the action buttons. Status 1 or 5 shows the answer panel only for
        // caseType 1, and only status 1 also shows the send button. Statuses 2, 3, 4, 6 and 7, any
        // other value, and status 1 or 5 with another caseType hide both bars and the divider.
        if (caseDeputy.getCaseStatus() == 0) {
            linearDoctorAccept.setVisibility(View.GONE);
            tvAnswerTitle.setVisibility(View.GONE);
            linearCaseBtn.setVisibility(View.VISIBLE);
            caseLine.setVisibility(View.VISIBLE);
        } else if (1 == caseDeputy.getCaseStatus() && caseType == 1) {
            linearDoctorAccept.setVisibility(View.VISIBLE);
            tvAnswerTitle.setVisibility(View.VISIBLE);
            linearCaseBtn.setVisibility(View.GONE);
            caseLine.setVisibility(View.GONE);
            setSendButtonVisible(true);
        } else if (2 == caseDeputy.getCaseStatus() || 3 == caseDeputy.getCaseStatus() || caseDeputy.getCaseStatus() == 4) {
            linearDoctorAccept.setVisibility(View.GONE);
            tvAnswerTitle.setVisibility(View.GONE);
            linearCaseBtn.setVisibility(View.GONE);
            caseLine.setVisibility(View.GONE);
        } else if (caseDeputy.getCaseStatus() == 5 && caseType == 1) {

            linearDoctorAccept.setVisibility(View.VISIBLE);
            tvAnswerTitle.setVisibility(View.VISIBLE);
            linearCaseBtn.setVisibility(View.GONE);
            caseLine.setVisibility(View.GONE);
        } else if (caseDeputy.getCaseStatus() == 6 || caseDeputy.getCaseStatus() == 7) {
            linearDoctorAccept.setVisibility(View.GONE);
            tvAnswerTitle.setVisibility(View.GONE);
            linearCaseBtn.setVisibility(View.GONE);
            caseLine.setVisibility(View.GONE);
        } else if (caseDeputy.getCaseStatus() == 8) {
            linearDoctorAccept.setVisibility(View.GONE);
            tvAnswerTitle.setVisibility(View.GONE);
            linearCaseBtn.setVisibility(View.VISIBLE);
            caseLine.setVisibility(View.VISIBLE);
        } else {
            linearDoctorAccept.setVisibility(View.GONE);
            tvAnswerTitle.setVisibility(View.GONE);
            linearCaseBtn.setVisibility(View.GONE);
            caseLine.setVisibility(View.GONE);
        }
    }

    private void setSendButtonVisible(boolean enable) {
        // In a group chat the button stays hidden whatever enable says. Elsewhere enable alone
        // decides.
        if (getIntent().getBooleanExtra(FLAG_GROUP_CHAT, false)) {
            tvRight.setVisibility(View.GONE);
        } else {
            if (enable) {
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
        }
    }

    protected void updateView(CaseHistory caseHistory) {
        mCaseHistory = caseHistory;
        // Entries from a case list or group chat use the case's own title. All other entries use a
        // fixed review title.
        if (getIntent().getBooleanExtra(FLAG_CASE_HISTORY, false) || getIntent().getBooleanExtra(FLAG_GROUP_CHAT, false)) {
            setTitle(caseHistory.getTitle());
        } else {
            setTitle("病历审核");
        }
        tvPriceTitle.setText(caseHistory.getTitle());
        // The avatar path is appended to the image base URL. A null avatar leaves the head image
        // untouched, but an empty one is still requested.
        if (caseHistory.getAvatar() != null) {
            ImageLoader.getInstance().displayImage(
                    UserUtils.getImageBaseUrl() + caseHistory.getAvatar(),
                    ivHead);
        }
        // This getString overload substitutes the "unfilled" text for a null or empty value, so
        // missing fields still show their label.
        tvName.setText(String.format("姓名:  %s", getString(caseHistory.getRealName())));
        tvSex.setText(String.format("性别:  %s", getString(AppUtils.getGenderText(caseHistory.getGender()))));
        tvAge.setText(String.format("年龄:  %s", getString(AppUtils.getAgeText(caseHistory.getAge()))));
        tvMarriage.setText(String.format("婚姻:  %s", getText(caseHistory.getMarital().intValue())));
        tvPlace.setText(String.format("出生地:  %s", getString(caseHistory.getPlace())));
        tvAddr.setText(String.format("现住址:  %s", getString(caseHistory.getAddress())));
        tvNation.setText(String.format("民族:  %s", getString(caseHistory.getNation())));
        tvFillPeople.setText(String.format("病历填写人:  %s", getString(caseHistory.getFillInName())));
        tvComplaint.setText(caseHistory.getChiefComplaint());
        tvDiseaseInfo.setText(caseHistory.getConditionDes());
        tvVoiceUrl.setText(caseHistory.getDoctorName());
        tvQuestion1.setText(caseHistory.getQuestionOne());
        tvQuestion2.setText(caseHistory.getQuestionTwo());
        tvQuestion3.setText(caseHistory.getQuestionThree());

        tvAnswer1.setText(caseHistory.getAnswerOne());
        tvAnswer2.setText(caseHistory.getAnswerTwo());
        tvAnswer3.setText(caseHistory.getAnswerThree());
        if (TextUtils.isEmpty(caseHistory.getDiagnosesImages())) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // The adapter is cleared first, so a later delivery of the same row does not add the
            // images twice.
            mAdapter.clear();
            // Image paths are separated by ';'. For example, "a.jpg;b.jpg" gives two tiles, and a
            // trailing ';' adds no empty entry because split drops trailing empty strings.
            final String[] images = caseHistory.getDiagnosesImages().split(";");
            for (int i = 0; i < images.length; i++) {
                mAdapter.add(images[i]);
            }
            gridView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The viewer receives the whole path array and the tapped position.
                            startActivity(new Intent(LookCaseHistoryActivity.this,
                                    BrowseImageActivity.class)
                                    .putExtra(ExtraKeys.EXTRA_IMAGES, images)
                                    .putExtra(ExtraKeys.EXTRA_ID, position));
                        }
                    });
        }
    }


    private String getString(String text) {
        // Resolves by overload: the String argument picks this method, and the resource-id call
        // inside goes to the framework's getString(int).
        return TextUtils.isEmpty(text) ? getString(R.string.text_unfilled) : text;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders filter on the same pair: the consult number from the intent and the
        // logged-in user's id.
        String[] selectionArgs = {consultId, UserUtils.getUserId()};
        if (LOADER_ID_CASE_HISTORY == id) {
            return new CursorLoader(this, DBUtils.getInstance(this).getUri(CaseHistory.class), null,
                    "consult_id =? AND ower_id =? ", selectionArgs, null);
        } else if (LOADER_ID_CASE_DEPUTY == id) {
            return new CursorLoader(this, DBUtils.getInstance(this).getUri(CaseDeputy.class), null,
                    "consult_id =? AND ower_id =? ", selectionArgs, null);
        }
        // An id that matches neither loader gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor is ignored, and only the first row is used. So mCaseHistory and
        // price stay at their previous values until a matching row appears.
        if (cursor != null && cursor.moveToFirst()) {
            if (LOADER_ID_CASE_HISTORY == loader.getId()) {
                updateView(DBUtils.getInstance(this).getObjFromCursor(cursor, CaseHistory.class));
            } else if (LOADER_ID_CASE_DEPUTY == loader.getId()) {
                updateView(DBUtils.getInstance(this).getObjFromCursor(cursor, CaseDeputy.class));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onStop() {
        // Loaders are destroyed only when the activity is really finishing, so a configuration
        // change keeps them and their cursors.
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID_CASE_HISTORY);
            getSupportLoaderManager().destroyLoader(LOADER_ID_CASE_DEPUTY);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can time the screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
