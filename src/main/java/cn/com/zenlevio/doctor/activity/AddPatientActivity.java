/*
 * A form for adding a doctor or a patient by user id from two fields. Tapping either field clears
 * the other, and a title-bar button submits whichever one is filled, checking the doctor field
 * first. A doctor request goes to the server (doAddDoctor), and a friend event is posted on
 * EventBus only after it succeeds. A patient request posts the friend event at once. ContactEvent
 * results come back on the main thread as toasts, while the screen is registered between onCreate
 * and onDestroy.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.im.event.ContactEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

/**
 * 添加患者
 */
public class AddPatientActivity extends BaseActivity{

    private EditText etAddDoctor;
    private EditText etAddPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        initViews();
        setListener();
        // Registration follows view setup, and onDestroy undoes it before super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setListener() {
    }

    private void initViews() {
        setTitle(R.string.activity_add_patient);
        etAddDoctor = (EditText) findViewById(R.id.et_add_doctor);
        etAddPatient = (EditText) findViewById(R.id.et_add_patient);
        initRightButton();
    }

    private void initRightButton() {
        // Clearing happens on a click, not on a focus change, so a field reached without a tap
        // keeps the other field's text.
        etAddDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAddPatient.setText("");
            }
        });
        etAddPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAddDoctor.setText("");
            }
        });
        // The submit button is built in code and placed at the right of the window title.
        Button button = new Button(this);
        button.setText(R.string.activity_add_patient);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = "";
                // If both fields hold text, the doctor field wins and the patient field is
                // ignored. The text is not trimmed, so spaces alone count as an id.
                if(!TextUtils.isEmpty(etAddDoctor.getText().toString())){
                    userId = etAddDoctor.getText().toString();
                    addDoctor(DoctorUserLogic.class.getName() + ":doAddDoctor", userId);
                }else if(!TextUtils.isEmpty(etAddPatient.getText().toString())){
                    userId = etAddPatient.getText().toString();
                    addFriends(DoctorLogic.class.getName()+":doAddRelation",userId);
                }

                // userId is still empty only when both fields were empty.
                if (TextUtils.isEmpty(userId)) {
                    showToastShort("请输入用户名");
                }
            }
        });
        setWindowTitleRight(button);
    }

    @EventHandler(ThreadMode.MainThread)
    public void onEventMainThread(ContactEvent event) {
        // 10 means the request succeeded and 11 means it failed; other codes show nothing.
        switch (event.getStatusCode()) {
            case 10:
                showToastShort("申请成功");
                break;
            case 11:
                showToastShort("申请失败");
                break;
            default:

                break;
        }
    }

    /**
     * 添加患者
     *
     * @param action
     * @param userId
     */
    private void addFriends(String action, final String userId) {
        // Posts the add-friend event straight away with the current user id as "uid", and the
        // toast appears as soon as it is posted, before any ContactEvent result.
        AnyEvent event = new AnyEvent();
        event.setAction(ImConstants.ACTION_ADD_FRIEND);
        event.setAttribute(ImConstants.ATTR_TYPE, "3010");
        event.setAttribute(ImConstants.ATTR_TARGET, userId);
        event.setAttribute("uid", UserUtils.getUserId());
        event.setAttribute("style", "1");
        event.setAttribute("msg", "请求加为好友!");
        EventBus.getDefault().post(event);
        Toast.makeText(this, "添加医生请求成功 id为：" + userId, Toast.LENGTH_LONG).show();
    }

    private void addDoctor(String action, final String userId) {
        // The server request runs first. The friend event is posted only from its callback, and
        // only when the request succeeded; otherwise the server message is shown.
        Intent intent = new Intent(action);
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
        intent.putExtra(ExtraKeys.EXTRA_MSG, "请求添加为好友");
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                if (!"0".equals(result.getStringExtra("business_status_code"))) {
                    showToastShort(result.getStringExtra("business_status_msg"));
                    return;
                }
                String applyId = result.getStringExtra(ExtraKeys.EXTRA_APPLY_ID);
                AnyEvent event = new AnyEvent();
                event.setAction(ImConstants.ACTION_ADD_FRIEND);
                // The type attribute differs from the patient path ("1110" here, "3010" there),
                // and no "uid" or "style" is set.
                event.setAttribute(ImConstants.ATTR_TYPE, "1110");
                event.setAttribute(ImConstants.ATTR_TARGET, userId);
                event.setAttribute("msg", "请求加为好友!");
                EventBus.getDefault().post(event);
                Toast.makeText(AddPatientActivity.this, "添加医生请求成功 id为：" + userId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
