/*
 * Lets a doctor apply for online certification by supplying two photos and then pressing a submit
 * button in the title bar. Tapping either image records an upload type in curType and asks the
 * presenter for the picture dialog. The dialog's buttons start taking or picking a photo, and
 * activity results go back to the presenter. The activity serves as the presenter's UploadView: it
 * supplies the action names and the current upload type, and it receives the loading, dialog,
 * error and picture callbacks. curType must be set by a tap before pictureSuccess runs, because it
 * decides which URL field and image view get the result.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter2.PhotoPresenter;
import cn.com.zenlevio.common.presenter3.LoginContract;
import cn.com.zenlevio.common.view.UploadView;
import cn.com.zenlevio.common.widget.PopUpDialog;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

/**
 * 线上认证
 *
 */
public class OnLineCreifiedActivity extends BaseActivity implements OnClickListener, UploadView {
    
    private final String TAG = OnLineCreifiedActivity.class.getSimpleName();
    
    private ImageView workImage; // 工作证
    private ImageView licenseImage; // 执业证
    
    /**
     * URL of the uploaded work-card photo. It is set in pictureSuccess when curType is "4" and
     * stays null until then.
     */
    private String docCard;
    /**
     * URL of the uploaded license photo. It is set in pictureSuccess when curType is "5" and stays
     * null until then.
     */
    private String docCertificate;
    
    private LoginContract certificationPresenter;
    private PopUpDialog popUpDialog;
    private ImageView defImage; // 上一次选择的图片
    // 上传照片类型
    private String curType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_certified);
        initView();
        // Created after initView. The listeners set there only reach the presenter on user taps,
        // which come after onCreate returns.
        certificationPresenter = new PhotoPresenter(this, this);
        // 统计
        MobclickAgent.onEvent(this, "pv");
    }
    
    /** 实例化右面的View */
    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        TextView tv = (TextView) rightView.findViewById(R.id.tv_title_view);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.submit);
        tv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sends whatever URLs are stored at this moment, so either one may still be null
                // if its photo was never uploaded.
                certificationPresenter.submitCertification(docCard, docCertificate);
                // 统计
                MobclickAgent.onEvent(OnLineCreifiedActivity.this, "onLineBtn");
            }
        });
        return rightView;
    }
    
    private void initView(){
        setTitle("线上认证");
        setWindowTitleRight(initRightView());
        // The dialog's buttons are handled by itemsOnClick, and the presenter opens and closes the
        // dialog through showDialog and hideDialog.
        popUpDialog = new PopUpDialog(this, itemsOnClick);
        workImage = (ImageView) findViewById(R.id.online_work_image);
        licenseImage = (ImageView) findViewById(R.id.online_license_image);
        workImage.setOnClickListener(this);
        licenseImage.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The type is recorded before the dialog opens, so the later pictureSuccess callback knows
        // which of the two photos the result belongs to. The work image gives "4" and the license
        // image gives "5".
        switch (v.getId()) {
            case R.id.online_work_image:
                curType = "4";
                certificationPresenter.showPictureDialog();
                break;
            case R.id.online_license_image:
                curType = "5";
                certificationPresenter.showPictureDialog();
                break;
            default:
                break;
        }
        // Remembers the tapped view as the last chosen image.
        defImage = (ImageView) v;
    }
    
    /**
     * 拍照、选择图片
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The dialog is dismissed first for every button, so the cancel branch's hideDialog
            // dismisses it a second time.
            popUpDialog.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo: // 拍照
                    certificationPresenter.takePhoto();
                    break;
                case R.id.btn_pick_photo: // 选择图片
                    certificationPresenter.pickPhoto();
                    break;
                case R.id.btn_cancel:
                    hideDialog();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 调用onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded to the presenter as is, without checking the request code
        // here.
        certificationPresenter.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void showDialog() {
        popUpDialog.show();
    }
    
    @Override
    public void hideDialog() {
        popUpDialog.dismiss();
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
    public void toHomeView() {
        // Opens the main screen with the login flag set and then finishes, so back does not return
        // to the certification screen.
        startActivity(new Intent(this, MainActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true));
        finish();
    }
    
    @Override
    public String dataAction() {
        // Action string is the logic class name, ':' and a method name, e.g.
        // "cn.com.zenlevio.logic.core.doctor.DoctorUserLogic:doDoctorOnLineCertified".
        return DoctorUserLogic.class.getName() + ":doDoctorOnLineCertified";
    }
    
    @Override
    public void pictureSuccess(Bitmap bitmap, String url) {
        // With "4" the URL goes to docCard and the bitmap to the work image. With "5" they go to
        // docCertificate and the license image. Any other type changes nothing.
        switch (curType) {
            case "4":
                docCard = url;
                workImage.setImageBitmap(bitmap);
                break;
            case "5":
                docCertificate = url;
                licenseImage.setImageBitmap(bitmap);
                break;
        }
    }
    
    @Override
    public String imageAction() {
        // Names the logic call for the photo upload, in the same class-name-colon-method form as
        // dataAction.
        return DoctorLogic.class.getName() + ":doUploadUserImage";
    }
    
    @Override
    public String curUploadType() {
        // Lets the presenter read which of the two photos is being uploaded.
        return curType;
    }
    
    @Override
    public void showError(String msg) {
        showToastShort(msg);
    }
}
