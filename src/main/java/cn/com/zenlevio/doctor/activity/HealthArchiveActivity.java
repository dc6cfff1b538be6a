/*
 * Shows a patient's health archive to a doctor and lets the doctor either chat with that patient
 * or apply to link with them. onCreate builds the views, then initData fires a doLookHealthRecord
 * action for the user id this screen was launched with and binds an empty image adapter. The
 * archive itself is applied through updateView, the base-class hook overridden here, which stores
 * it in mHealth. onClick reads mHealth, so taps do nothing until an archive has been shown, and
 * the send button's view id, rewritten by updateView, decides whether a tap opens a conversation
 * or posts a relationship request over EventBus.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.circle.activity.CircleTieziPublishedActivity;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.activity.HealthArchiveSupportActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.HealthArchive;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.widget.NoneScrollGridView;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class HealthArchiveActivity extends HealthArchiveSupportActivity implements
        View.OnClickListener {

    private final String TAG = HealthArchiveActivity.class.getSimpleName();

    private TextView tvName;
    private TextView tvNickName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvEntity;
    private TextView tvPlace;
    private TextView tvMarriage;
    private TextView tvJob;
    private TextView tvNation;
    private TextView tvDate;

    private TextView tvChief;
    private TextView tvHealth;
    private TextView tvPast;
    private TextView tvNow;

    /**
     * Second text views of the four long-text rows, passed together with their tv_middle partner
     * to the two-view AppUtils.setText.
     */
    private TextView tvChiefNext;
    private TextView tvHealthNext;
    private TextView tvPastNext;
    private TextView tvNowNext;

    private TextView tvCircle;

    private NoneScrollGridView gridView;

    private ImageView ivAvatar;

    private Button btnSend;

    /**
     * Last archive passed to updateView; it stays null until one arrives, and onClick relies on
     * that.
     */
    private HealthArchive mHealth;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_archive);
        // initViews must run first, because initData attaches the adapter to gridView, which
        // initViews looks up.
        initViews();

        initData();
    }

    private void initData() {

        // The action is named by the logic class name plus a method suffix, and the patient's id
        // is copied from the intent that opened this screen.
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doLookHealthRecord");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID,
                getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID));

        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                // Any status code other than "0", including a missing one, shows the server's
                // message as a toast; on success the callback does nothing here.
                if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                }
            }
        });

        // The adapter starts empty and is filled by updateView when the archive has images.
        mAdapter = new ImageAdapter(this);
        gridView.setAdapter(mAdapter);

    }

    @Override
    protected void updateView(HealthArchive health) {
        // A null archive is ignored, leaving the views and mHealth as they were.
        if (health != null) {
            mHealth = health;
            // The stored avatar is a path joined to the image base URL; without one the image view
            // keeps whatever it already shows.
            if (health.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + health.getAvatar(),
                        ivAvatar);
            }
            AppUtils.setText(tvName, health.getName());
            AppUtils.setText(tvGender, AppUtils.getGenderText(health.getGender()));
            AppUtils.setText(tvAge, AppUtils.getAgeText(health.getAge()));
            AppUtils.setText(tvEntity, health.getEntity());
            AppUtils.setText(tvPlace, health.getAddress());

            AppUtils.setText(tvMarriage, AppUtils.getMarriageText(health.getMarriage()));
            AppUtils.setText(tvJob, health.getJob());
            AppUtils.setText(tvNation, health.getNation());
            AppUtils.setText(tvDate, health.getUpdateDate());

            // These four rows also pass their tv_next view, unlike the single-value rows above.
            AppUtils.setText(tvChief, tvChiefNext, health.getChiefComplaint());
            AppUtils.setText(tvHealth, tvHealthNext, health.getHealthArchive());
            AppUtils.setText(tvPast, tvPastNext, health.getPastOfficials());
            AppUtils.setText(tvNow, tvNowNext, health.getNowDisease());

            // Replaces the 0 placeholder set in initViews with the real post count.
            tvCircle.setText(getResources().getString(R.string.text_posts_num, health.getPostsNum()));

            // The button's id decides which branch onClick takes
            if (health.getRelationType()!=null && 3 == health.getRelationType()) {
                // Relation type 3 switches the button to chat; null or any other value, e.g. 1,
                // selects the apply action. The id is rewritten on each call rather than read
                // back, so a later archive can flip it either way.
                btnSend.setText("开 始 聊 天");
                btnSend.setId(R.id.btn_send_msg);
            }else {
                btnSend.setText("申请建立关系");
                btnSend.setId(R.id.btn_patient_apply);
            }

            if (health.getImages() != null) {
                // Cleared first so that a second archive replaces the earlier thumbnails instead
                // of appending to them.
                mAdapter.clear();
                // Images arrive as one ;-separated string: "a.jpg;b.jpg" gives two entries, and
                // because String.split drops trailing empty strings, "a.jpg;b.jpg;" also gives
                // two.
                final String[] images = health.getImages().split(";");
                for (int i = 0; i < images.length; i++) {
                    mAdapter.add(images[i]);
                }
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The viewer gets the whole array plus the tapped index, so it can open at
                        // that image and page through the rest.
                        startActivity(new Intent(HealthArchiveActivity.this,
                                BrowseImageActivity.class).putExtra(ExtraKeys.EXTRA_IMAGES, images)
                                .putExtra(ExtraKeys.EXTRA_ID, position));
                    }
                });
            }

        }
    }

    /**
     * Each included row reuses the ids tv_left (label), tv_middle (value) and tv_right (hidden
     * here), so every lookup is made inside the row's root view to reach that row's own copy.
     */
    private void initViews() {
        setTitle(getString(R.string.activity_patient_health_archive));
        TextView tv = null;
        View v = null;

        // The avatar row's label and image are looked up on the activity itself, not inside an
        // included row root.
        TextView tvAvatar = (TextView) findViewById(R.id.tv_left);
        ivAvatar = (ImageView) findViewById(R.id.iv_middle);
        tvAvatar.setText(R.string.text_avatar);

        v = findViewById(R.id.in_root_nick_name);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvNickName = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_nick_name);

        v = findViewById(R.id.in_root_name);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvName = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_name);

        v = findViewById(R.id.in_root_gender);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvGender = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_gender);

        v = findViewById(R.id.in_root_age);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvAge = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_age);

        v = findViewById(R.id.in_root_entity);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvEntity = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_office);

        v = findViewById(R.id.in_root_birthplace);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvPlace = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_birthplace);

        v = findViewById(R.id.in_root_marriage);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvMarriage = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_marriage);

        v = findViewById(R.id.in_root_job);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvJob = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_job);

        v = findViewById(R.id.in_root_nation);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvNation = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_nation);

        v = findViewById(R.id.in_root_update_date);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvDate = (TextView) v.findViewById(R.id.tv_middle);
        tv.setText(R.string.text_update_date);

        v = findViewById(R.id.in_root_chief_complaint);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvChief = (TextView) v.findViewById(R.id.tv_middle);
        tvChiefNext = (TextView) v.findViewById(R.id.tv_next);
        tv.setText(R.string.text_chief_complaint);

        v = findViewById(R.id.in_root_health);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvHealth = (TextView) v.findViewById(R.id.tv_middle);
        tvHealthNext = (TextView) v.findViewById(R.id.tv_next);
        tv.setText(R.string.text_health_archive);

        v = findViewById(R.id.in_root_past_officials);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvPast = (TextView) v.findViewById(R.id.tv_middle);
        tvPastNext = (TextView) v.findViewById(R.id.tv_next);
        tv.setText(R.string.text_past_officials);

        v = findViewById(R.id.in_root_officials_now_disease);
        v.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        tv = (TextView) v.findViewById(R.id.tv_left);
        tvNow = (TextView) v.findViewById(R.id.tv_middle);
        tvNowNext = (TextView) v.findViewById(R.id.tv_next);
        tv.setText(R.string.text_officials_now_disease);

        v = findViewById(R.id.in_root_circle);
        // The whole circle row is the click target, and onClick matches it by the row root's id.
        v.setOnClickListener(this);
        tvCircle = (TextView) v.findViewById(R.id.tv_left);
        tvCircle.setText(getResources().getString(R.string.text_posts_num, 0));

        gridView = (NoneScrollGridView) findViewById(R.id.gv_edit_image);

        // Found under btn_send_msg, its starting id; updateView may later change the id, so code
        // must use this field rather than a fresh lookup.
        btnSend = (Button) findViewById(R.id.btn_send_msg);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Until an archive arrives there is no patient to act on, so the circle row and the button
        // do nothing.
        if (mHealth == null) {
            return;
        }
        switch (v.getId()) {
            // Opens the patient's published posts, passing the user id, gender text, name and full
            // avatar URL.
            case R.id.in_root_circle:
                Intent intent = new Intent(this, CircleTieziPublishedActivity.class);
                intent.putExtra("fansNo", mHealth.getUserId());
                intent.putExtra("sex", AppUtils.getGenderText(mHealth.getGender()));
                intent.putExtra("userName", mHealth.getName());
                intent.putExtra("headUrl", UserUtils.getImageBaseUrl() + mHealth.getAvatar());
                startActivity(intent);
                break;
            case R.id.btn_send_msg:
                Intent chatIntent = new Intent(this, ConversationActivity.class);
                chatIntent.putExtra(ExtraKeys.EXTRA_USER_ID, mHealth.getUserId());
                chatIntent.putExtra(ExtraKeys.EXTRA_USER_NAME, mHealth.getName());
                startActivity(chatIntent);
                break;
            // The toast is shown right after the event is posted, without waiting for any reply.
            case R.id.btn_patient_apply:
                addPatient(mHealth.getUserId());
                AppUtils.showToast(HealthArchiveActivity.this, "您的申请已发送成功");
                break;
            default:
                break;
        }

    }

    /**
     * Builds an IM request event addressed to userId, carrying the current doctor's uid, name and
     * avatar from UserUtils along with code 3010 and style 1. It then posts the event on the
     * default EventBus, where whichever subscriber handles ImConstants.ACTION acts on it.
     */
    private void addPatient(String userId) {
        AnyEvent event = new AnyEvent();
        event.setAction(ImConstants.ACTION);
        event.setAttribute(ImConstants.ATTR_CODE, "3010");
        event.setAttribute(ImConstants.ATTR_TARGET_UID, userId);
        event.setAttribute("style", "1");
        event.setAttribute("msg", "请求加为好友!");
        event.setAttribute("uid", UserUtils.getUserId());
        event.setAttribute("name", UserUtils.getUserName());
        event.setAttribute("head", UserUtils.getUserHead());

        EventBus.getDefault().post(event);
    }

}
