/*
 * Shows the doctor's profile and sends each row tap either to an editor screen or to the avatar
 * photo flow. onCreate builds the rows, then has a DoctorInfoPresenter (given this activity as
 * both context and view) load the profile, and updateView fills the rows and stores the doctor
 * that onClick depends on. To change the avatar, a dialog button asks the presenter to take or
 * pick a photo, and selectPicture opens a square crop screen under request 116. onActivityResult
 * then uploads the cropped file, and uploadPictureSuccess shows it. The loading and error
 * callbacks map onto the base activity's spinner and toast.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.CropImageActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter3.DoctorPicturePresenter;
import cn.com.zenlevio.common.presenter3.impl.DoctorInfoPresenter;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.DoctorPictureView;
import cn.com.zenlevio.common.widget.PopUpDialog;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener, DoctorPictureView {
    private final String TAG = DoctorInfoActivity.class.getSimpleName();

    //头像
    private View rlHeadImageBtn;
    //头像图片
    private ImageView headImage;
    //头像修改Dialog
    private PopUpDialog popUpDialog;
    //姓名修改
    private TextView nameText;
    //职称修改
    private TextView titleText;
    //职位修改
    private TextView officeText;
    //医院修改
    private TextView hospitalText;
    //学历修改
    private TextView educationText;
    //行医时间修改
    private TextView practiceTimeText;
    //擅长修改
    private View rlSpecialityBtn;
    //擅长
    private TextView specialityText;

    /**
     * Stays null until updateView runs, and onClick ignores every tap while it is null.
     */
    private DoctorUser doctor = null;

    /**
     * Besides loading and uploading, it also receives every onActivityResult call before this
     * activity handles request 116.
     */
    private DoctorPicturePresenter presenter;

    /** 裁剪后保存的头像 */
    private String cropImagePath;

    /**
     * Only these four rows are kept as fields, because setOnclick locks and unlocks them; the
     * education, practice time and speciality rows stay clickable.
     */
    View rootName;
    View rootHospital;
    View rootOffice;
    View rootTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        initView();

        // Created after initView so the row views exist if loadProfile calls back into updateView.
        presenter = new DoctorInfoPresenter(this,this);
        presenter.loadProfile();

        MobclickAgent.onEvent(this,"pv");
    }

    /**
     * When clickble is false, each of the four rows loses its listener, gets a plain color
     * background and hides its tv_right view with INVISIBLE, so the row keeps its layout space.
     */
    private void setOnclick(boolean clickble) {
        rootName.setOnClickListener(clickble?this:null);
        rootHospital.setOnClickListener(clickble?this:null);
        rootOffice.setOnClickListener(clickble?this:null);
        rootTitle.setOnClickListener(clickble?this:null);

        rootName.setBackgroundResource(clickble? R.drawable.comm_item_single_selector:R.color.item_under_normal);
        rootOffice.setBackgroundResource(clickble? R.drawable.comm_item_single_selector:R.color.item_under_normal);
        rootTitle.setBackgroundResource(clickble? R.drawable.comm_item_single_selector:R.color.item_under_normal);
        rootHospital.setBackgroundResource(clickble? R.drawable.comm_item_single_selector:R.color.item_under_normal);

        rootName.findViewById(R.id.tv_right).setVisibility(clickble?View.VISIBLE:View.INVISIBLE);
        rootOffice.findViewById(R.id.tv_right).setVisibility(clickble?View.VISIBLE:View.INVISIBLE);
        rootTitle.findViewById(R.id.tv_right).setVisibility(clickble?View.VISIBLE:View.INVISIBLE);
        rootHospital.findViewById(R.id.tv_right).setVisibility(clickble?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Every row uses the same item layout with tv_left as the label and tv_middle as the value, so
     * child views are looked up inside each row's root rather than on the activity.
     */
    private void initView() {
        setTitle("我的个人信息");

        // The dialog gets this activity as its click listener, so its take, pick and cancel
        // buttons arrive in onClick.
        popUpDialog = new PopUpDialog(this, this);

        rlHeadImageBtn = findViewById(R.id.rl_head_image_btn);
        rlHeadImageBtn.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.doctor_info_head);

        rootName = findViewById(R.id.rl_name_text_btn);
        rootName.setOnClickListener(this);
        TextView name = (TextView) rootName.findViewById(R.id.tv_left);
        name.setTextAppearance(this, R.style.common_back_text_style);
        name.setText(R.string.text_name);
        nameText = (TextView) rootName.findViewById(R.id.tv_middle);
        nameText.setTextAppearance(this, R.style.common_text_body_gray);

        rootTitle = findViewById(R.id.rl_title_text_btn);
        rootTitle.setOnClickListener(this);
        TextView title = (TextView) rootTitle.findViewById(R.id.tv_left);
        title.setTextAppearance(this, R.style.common_back_text_style);
        title.setText(R.string.text_title);
        titleText = (TextView) rootTitle.findViewById(R.id.tv_middle);
        titleText.setTextAppearance(this, R.style.common_text_body_gray);

        rootOffice = findViewById(R.id.rl_office_text_btn);
        rootOffice.setOnClickListener(this);
        TextView office = (TextView) rootOffice.findViewById(R.id.tv_left);
        office.setTextAppearance(this, R.style.common_back_text_style);
        office.setText(R.string.text_office);
        officeText = (TextView) rootOffice.findViewById(R.id.tv_middle);
        officeText.setTextAppearance(this, R.style.common_text_body_gray);

        rootHospital = findViewById(R.id.rl_hospital_text_btn);
        rootHospital.setOnClickListener(this);
        TextView hospital = (TextView) rootHospital.findViewById(R.id.tv_left);
        hospital.setTextAppearance(this, R.style.common_back_text_style);
        hospital.setText(R.string.text_hospital);
        hospitalText = (TextView) rootHospital.findViewById(R.id.tv_middle);
        hospitalText.setTextAppearance(this,R.style.common_text_body_gray);

        View education = findViewById(R.id.rl_education_text_btn);
        education.setOnClickListener(this);
        TextView educations = (TextView) education.findViewById(R.id.tv_left);
        educations.setTextAppearance(this, R.style.common_back_text_style);
        educations.setText(R.string.text_education);
        educationText = (TextView) education.findViewById(R.id.tv_middle);
        educationText.setTextAppearance(this, R.style.common_text_body_gray);

        View practiceTime = findViewById(R.id.rl_practice_time_text_btn);
        practiceTime.setOnClickListener(this);
        TextView practiceTimes = (TextView) practiceTime.findViewById(R.id.tv_left);
        practiceTimes.setTextAppearance(this, R.style.common_back_text_style);
        practiceTimes.setText(R.string.text_practice_time);
        practiceTimeText = (TextView) practiceTime.findViewById(R.id.tv_middle);
        practiceTimeText.setTextAppearance(this, R.style.common_text_body_gray);

        rlSpecialityBtn = findViewById(R.id.rl_speciality_text_btn);
        rlSpecialityBtn.setOnClickListener(this);
        // The speciality value is looked up on the activity, not inside its row.
        specialityText = (TextView) findViewById(R.id.doctor_info_speciality);
    }

    @Override
    public void onClick(View v) {
        // Blocks all taps, the dialog buttons included, until a profile has been loaded.
        if (null == doctor) return;

        Intent intent = new Intent();
        String content = "";

        // Title, office, hospital and education start editors with request codes 2 to 5, which
        // pass through onActivityResult to the presenter. Name, practice time and speciality go
        // through startEditActivity, which expects no result.
        switch (v.getId()) {
            case R.id.rl_head_image_btn:
                popUpDialog.show();
                break;

            case R.id.rl_name_text_btn:
                startEditActivity("姓名", doctor.getRealName());
                break;

            case R.id.rl_title_text_btn:
                intent.setClass(this, EditTitleActivity.class);
                // The current level is passed as an int. The str_key value (0 here, 1 for
                // education) is the only other difference between the two EditTitleActivity
                // launches.
                intent.putExtra(ExtraKeys.EXTRA_TYPE, doctor.getLevel().intValue());
                intent.putExtra("activity_key", 0);
                intent.putExtra("str_key", 0);
                startActivityForResult(intent, 2);
                break;

            case R.id.rl_office_text_btn:
                // In the liver edition, EditLiverActivity also receives the displayed office text.
                // Both branches then get the same title, content and type 3.
                if (CommonUtils.isLiverEdition()) {
                    intent.setClass(this, EditLiverActivity.class)
                        .putExtra(ExtraKeys.EXTRA_CONTENT, officeText.getText().toString());
                } else {
                    intent.setClass(this, EditInfoActivity.class);
                }
                intent.putExtra("title_key", "科室");
                // TextUtils.isEmpty treats null as empty, so a missing department is sent as "".
                content = TextUtils.isEmpty(doctor.getDepartment()) ? "" : doctor.getDepartment();
                intent.putExtra("str_content_key", content);
                intent.putExtra(ExtraKeys.EXTRA_TYPE, 3);
                startActivityForResult(intent, 3);
                break;

            case R.id.rl_hospital_text_btn:
                intent.setClass(this, EditInfoActivity.class);
                intent.putExtra("title_key", "医院");
                content = TextUtils.isEmpty(doctor.getHospital()) ? "" : doctor.getHospital();
                intent.putExtra("str_content_key", content);
                intent.putExtra(ExtraKeys.EXTRA_TYPE, 4);
                startActivityForResult(intent, 4);
                break;

            case R.id.rl_education_text_btn:
                intent.setClass(this, EditTitleActivity.class);
                intent.putExtra(ExtraKeys.EXTRA_TYPE, doctor.getEducation().intValue());
                intent.putExtra("activity_key", 0);
                intent.putExtra("str_key", 1);
                startActivityForResult(intent, 5);
                break;

            case R.id.rl_practice_time_text_btn:
                // The years value is turned into a string by concatenation, so 12 is sent as "12".
                startEditActivity("行医时间", doctor.getMedicineYears()+"");
                break;

            case R.id.rl_speciality_text_btn:
                startEditActivity("专长", doctor.getExpert());
                break;

            case R.id.btn_take_photo:
                presenter.takePhoto();
                // The dialog is closed right after the presenter is asked to start the photo
                // action.
                popUpDialog.dismiss();
                break;

            case R.id.btn_pick_photo:
                presenter.pickPhoto();
                popUpDialog.dismiss();
                break;

            case R.id.btn_cancel:
                popUpDialog.dismiss();
                break;
        }
    }

    /**
     * Starts the generic editor with startActivity and no request code, so nothing comes back
     * through onActivityResult. Unlike the office and hospital paths, the content is passed as it
     * is.
     */
    public void startEditActivity(String title, String content){
        Intent intent = new Intent();
        intent.setClass(this, EditInfoActivity.class);
        intent.putExtra("title_key", title);
        intent.putExtra("str_content_key", content);
        startActivity(intent);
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
    public String getDoctorUserId() {
        // Returns the current user's id from UserUtils to the presenter.
        return UserUtils.getUserId();
    }

    @Override
    public void updateView(DoctorView doctor) {
        // Stored even when null, which turns the onClick guard back on.
        this.doctor = doctor;
        if(doctor !=null) {
            // The avatar path is appended to the image base URL. A null avatar leaves the current
            // image in place.
            if (doctor.getAvatar() != null)
                ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + doctor.getAvatar(), headImage);
            nameText.setText(doctor.getRealName());
            titleText.setText(AppUtils.getLevelText(doctor.getLevel()));
            officeText.setText(doctor.getDepartment());
            hospitalText.setText(doctor.getHospital());
            educationText.setText(AppUtils.getEducationText(doctor.getEducation()));
            // The formatted years get the suffix 年, so a value formatted as "12" shows as "12年".
            practiceTimeText.setText(AppUtils.formatYears(doctor.getMedicineYears()) + "年");
            specialityText.setText(doctor.getExpert());

            // An approved value of 1 or 2 locks the name, title, office and hospital rows. For
            // example, approved 2 calls setOnclick(false), while null or any other value unlocks
            // them.
            if(doctor.getApproved()!=null && (1 == doctor.getApproved() || 2 == doctor.getApproved())){
                setOnclick(false);
            }else{
                setOnclick(true);
            }
        }
    }

    @Override
    public void selectPicture(Uri uri) {
        // Asks the crop screen for a 1:1 crop scaled to 1024 by 1024, with request code 116 so
        // onActivityResult can spot the result.
        Intent intent = new Intent(DoctorInfoActivity.this, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1024);
        intent.putExtra("outputY", 1024);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 116);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees each result first, including the photo results it asked for and the
        // editor codes 2 to 5. This activity only handles 116.
        presenter.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 116://裁剪完成，准备上传图片
                // The upload needs RESULT_OK, non-null data and a non-null data URI, but the file
                // path itself comes from the image_url extra.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri originalUri = data.getData();
                    if (null != originalUri) {
                        //上传头像
                        cropImagePath = data.getStringExtra("image_url");
                        presenter.uploadAvatar(cropImagePath);
                    }
                }
                break;
        }
    }

    @Override
    public void uploadPictureSuccess() {
        // Decodes the local cropped file instead of reloading from the server, so cropImagePath
        // must still hold the path set before the upload started.
        headImage.setImageBitmap(BitmapFactory.decodeFile(cropImagePath));
    }

    @Override
    public String getActionPackageName() {
        // Gives the presenter the class name of DoctorUserLogic as the action package name.
        return DoctorUserLogic.class.getName();
    }

    @Override
    public String getUploadType() {
        // A fixed upload type string that the presenter reads through the view interface.
        return "7";
    }

    @Override
    public void showLoading() {
        // Maps the presenter's loading state onto the base activity's network progress indicator.
        showNetConnection();
    }

    @Override
    public void hideLoading() {
        // Hides the same indicator that showLoading displays.
        dissNetConnection();
    }

    @Override
    public void showError(String errorMessage) {
        // Presenter errors are shown as a short toast.
        showToastShort(errorMessage);
    }
}
