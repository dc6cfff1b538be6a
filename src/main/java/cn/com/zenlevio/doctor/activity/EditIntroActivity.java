/*
 * Lets a doctor edit a free-text introduction and a grid of up to six images, then save both
 * through the "doChangeBaseInfo" action. The stored DoctorUser row arrives through a CursorLoader
 * and fills the editor via updateView. Adding an image goes from the PopUpDialog to the camera or
 * gallery, then to CropImageActivity (request 116), then to an upload action whose returned path
 * is appended. imagePath and mAdapter hold the same image strings in the same order, so add and
 * delete must touch both. curUploadImageType is set before a pick and read when the upload intent
 * is built.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.lo.util.SettingsNavigator;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.CropImageActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.BitmapUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.widget.PopUpDialog;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorBaseInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细介绍
 */

public class EditIntroActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private final String TAG = EditIntroActivity.class.getSimpleName();
    /**
     * Derived from DoctorUser's class hash, so onCreateLoader, onLoadFinished and onStop all match
     * the same loader id without a separate constant.
     */
    private final int  LOADER_ID_DOCTOR=DoctorUser.class.hashCode();
    private EditText editText;
    private TextView tvNum;
    private GridView gridImage;
    /**
     * Result code chosen by the caller through "result_code_key" (-1 when absent); a successful
     * save finishes with this code rather than RESULT_OK.
     */
    private int resultCode;
    private String title;
    private PopUpDialog popUpDialog;

    /**
     * Upload category sent as EXTRA_TYPE with each upload; the grid's add tile sets "3", and the
     * dialog's camera and gallery buttons then overwrite it with "6".
     */
    private String curUploadImageType;
    private File mCameraPicture;
    /**
     * Written by startCamera before the camera launches and read back in onActivityResult, because
     * the capture result carries no file path of its own.
     */
    private String mCameraPicturePath;
    private final int REQUEST_CODE_GALLERY = 211;
    private final int REQUEST_CODE_CAMERA = 212;
    private final int SELECT_IMAGE_MAX = 6;
    private final int MAX_LENGTH = 500;
    private ImageAdapter mAdapter;
    /**
     * Kept index-aligned with mAdapter: updateView, a successful upload and deleteCaseImage each
     * change both lists together, and this list is what netWorkSet sends.
     */
    private List<String> imagePath = new ArrayList<String>();
    private int strLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_intro_image);
        initView();
        setListener();
        MobclickAgent.onEvent(this,"pv");
    }

    /**
     * Fills the editor from the stored doctor record. Images arrive as one string split on ';', so
     * "a.jpg;b.jpg" becomes two grid items. The adapter and imagePath are cleared first; a null
     * user or empty fields leave the views as they are.
     */
    protected  void updateView(final DoctorUser  user){
        if(user!=null){
            if(!TextUtils.isEmpty(user.getIntro())&&user.getIntro().length()>0){
                strLength=user.getIntro().length();
            }
            if(!TextUtils.isEmpty(user.getIntro())){
                editText.setText(user.getIntro());
            }
            if(!TextUtils.isEmpty(user.getImages())){
                String[] images = user.getImages().split(";");
                mAdapter.clear();
                imagePath.clear();
                for (int i = 0; i<images.length;i++){
                    mAdapter.add(images[i]);
                    imagePath.add(images[i]);

                }

            }
        }
    }

    private void setListener() {
        gridImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at the index equal to getSuperCount, and only while fewer than
                // six images are held; a tap on any other cell deletes. For example, with 4
                // images, position 4 opens the picker and positions 0–3 offer deletion.
                if(mAdapter.getSuperCount()<SELECT_IMAGE_MAX && position==mAdapter.getSuperCount()){ // 上传图片
                    setCurUploadImageType("3");
                    popUpDialog.show();
                }else{ // 删除图片
                    deleteCaseImage(position);
                }
            }
        });
    }

    /**
     * Builds the title bar's "save" button; tapping it starts netWorkSet, which finishes the
     * activity only after the server accepts the change.
     */
    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        TextView tvTitleView=(TextView)rightView.findViewById(R.id.tv_title_view);
        tvTitleView.setVisibility(View.VISIBLE);
        tvTitleView.setText(R.string.save);
        tvTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netWorkSet();
            }
        });
        return rightView;
    }

    @Override
    protected void onTitleBackPressed() {
        // Leaving through the title back button reports RESULT_OK with an empty "str_key", so the
        // caller receives no new text.
        Intent intent=new Intent();
        intent.putExtra("str_key", "");
        setResult(RESULT_OK, intent);
        finish();
        super.onTitleBackPressed();
    }

    private void initView() {
        getSupportLoaderManager().initLoader(LOADER_ID_DOCTOR, null, this);
        resultCode=getIntent().getIntExtra("result_code_key", -1);
        title=getIntent().getStringExtra("title_key");
        setTitle(title);
        editText=(EditText)findViewById(R.id.info_edit);
        tvNum=(TextView)findViewById(R.id.tv_num);
        gridImage=(GridView)findViewById(R.id.gv_photo);
        popUpDialog = new PopUpDialog(this, this);
        mAdapter = new ImageAdapter(this);
        mAdapter.setType(2);
        gridImage.setAdapter(mAdapter);
        setWindowTitleRight(initRightView());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain under MAX_LENGTH; for example, 120 typed
                // characters display 380.
                tvNum.setText(String.format("%s",MAX_LENGTH-s.length()));
            }
        });
    }

    /**
     * Sends the edited intro and image list as one DoctorBaseInfo to DoctorUserLogic's
     * "doChangeBaseInfo" action and waits for its callback before finishing.
     */
    private void netWorkSet() {
        Intent intent=new Intent(DoctorUserLogic.class.getName()+":doChangeBaseInfo");
        DoctorBaseInfo doctorBasicInfo=new DoctorBaseInfo();
        // The intro text goes out only when the screen was opened with this exact title; under any
        // other title only the images are sent.
        if(title.equals("详细介绍")){
            doctorBasicInfo.setIntro(editText.getText().toString());
        }
        // The images are always sent as the full current list, in grid order, so a deletion is
        // saved by omitting that entry.
        doctorBasicInfo.setImages(imagePath.toArray(new String[imagePath.size()]));
        intent.putExtra(ExtraKeys.EXTRA_BASE_INFO,doctorBasicInfo);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                // Status "0" means the server accepted the change: the typed text is returned
                // under "str_key" with the caller's result code. Any other status shows the
                // server's message and keeps the screen open.
                if(intent.getStringExtra("business_status_code").equals("0")){ //0代表成功   非0代表服务器返回错误码
                    intent.putExtra("str_key", editText.getText().toString());
                    setResult(resultCode, intent);
                    finish();
                } else {
                    showToastShort(intent.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Result from CropImageActivity: the cropped file path comes under "image_url" and is
            // uploaded with the current user id and upload type.
            case 116:
                if (resultCode == Activity.RESULT_OK
                        && data != null
                        && data.getData() != null) {
                    // This local shadows the imagePath field, which is why the callback below
                    // reaches the list through EditIntroActivity.this.
                    String imagePath = data.getStringExtra("image_url");
                    BitmapFactory.decodeFile(imagePath);
                    Intent intent = new Intent(DoctorLogic.class.getName()+":doUploadUserImage");
                    intent.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());
                    intent.putExtra(ExtraKeys.EXTRA_UPLOAD_FILE_PATH, imagePath);
                    intent.putExtra(ExtraKeys.EXTRA_TYPE, getCurUploadImageType());
                    sendAction(intent, new ActionCallback() {
                        @Override
                        public void callback(Intent intent) {
                            // A failed upload carries no path: its message is shown and nothing
                            // is added.
                            if (!"0".equals(intent.getStringExtra("business_status_code"))) {
                                showToastShort(intent.getStringExtra("business_status_msg"));
                                return;
                            }
                            String casePath = intent.getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
                            // The path returned by the server, not the local file path, goes into
                            // both lists, so a later save sends server paths.
                            EditIntroActivity.this.imagePath.add(casePath);
                            mAdapter.add(casePath);
                            Logger.debug(TAG, "图片路径"+casePath);
                        }
                    });
                }
                break;
            // Gallery pick: BitmapUtils.getPath must resolve a file path, otherwise a JPG/PNG
            // format toast is shown and no crop starts.
            case REQUEST_CODE_GALLERY: {
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        String path = BitmapUtils.getPath(this, data);
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(this, "文件格式须为JPG或PNG", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Uri uri;
                        uri = data.getData();
                        // Falls back to the EXTRA_STREAM extra when the result has no data Uri.
                        if (uri == null) {
                            uri = (Uri) data.getExtras().getParcelable(Intent.EXTRA_STREAM);
                        }
                        // Requests a square crop scaled to 1024×1024, returned to request 116 so
                        // it joins the same upload path as camera shots.
                        Intent intent = new Intent(this , CropImageActivity.class);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 1024);
                        intent.putExtra("outputY", 1024);
                        intent.putExtra("return-data", true);
                        intent.putExtra(ExtraKeys.EXTRA_TYPE, data.getStringExtra(ExtraKeys.EXTRA_TYPE));
                        startActivityForResult(intent, 116);
                    }
                }
                break;
            case REQUEST_CODE_CAMERA: {
                    if (resultCode == Activity.RESULT_OK) {
                        Logger.debug(TAG, "mCameraPicturePath:"+mCameraPicturePath);
                        // An empty path means no capture file was prepared, so "拍照失败" is shown and
                        // no crop starts.
                        if (TextUtils.isEmpty(mCameraPicturePath)) {
                            showToastLong("拍照失败");
                            return;
                        }
                        Uri uri = Uri.fromFile(new File(mCameraPicturePath));
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 1024);
                        intent.putExtra("outputY", 1024);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 116);
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Getter and setter are synchronized on the activity, so the type is read and written under
     * one lock.
     */
    public synchronized String getCurUploadImageType(){
        return curUploadImageType;
    }

    public synchronized void setCurUploadImageType(String type){
        curUploadImageType = type;
    }

    /**
     * The camera is launched only when an SD card is mounted and has free space; each failed check
     * shows its own toast and launches nothing.
     */
    private void startCamera() {
        if (SettingsNavigator.isSdCardMounted()) {
            if (SettingsNavigator.hasFreeSpace()) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds plus the photo suffix,
                    // created ahead of time so the camera app can write to it through
                    // EXTRA_OUTPUT.
                    String uniqueId = String.valueOf(System.currentTimeMillis());
                    String name = uniqueId + PhotoUtils.IMAGE_SUFFIX;
                    mCameraPicture = new File(PhotoUtils.getStorageDir(PhotoUtils.CAMERA_DIR), name);
                    CommonUtils.createFile(mCameraPicture);
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
                    mCameraPicturePath = mCameraPicture.getPath();
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "打开相机失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "无SD存储卡或空间不足，无法完成该操作", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "无SD存储卡，无法完成该操作", Toast.LENGTH_LONG).show();
        }
    }

    private void startActivityGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the PopUpDialog buttons: camera and gallery start their pick, and cancel does
        // nothing more. All three then dismiss the dialog.
        switch (v.getId()){
            case R.id.btn_take_photo:
                startCamera();
                // Runs after the pick is launched, but before any result can return, so the upload
                // type is "6" by the time the crop result is handled.
                setCurUploadImageType("6");
                break;
            case R.id.btn_pick_photo:
                startActivityGallery();
                setCurUploadImageType("6");
                break;
            case R.id.btn_cancel:
                break;
            // Clicks from other views return early and leave the dialog open.
            default:
                return;
        }
        popUpDialog.dismiss();
    }

    /**
     * Shows a one-item "删除" menu; confirming drops the image at this grid position.
     */
    private void deleteCaseImage(final int position) {
        new PopUpDialog.Builder(this).addItem("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int imageCount;
                if(mAdapter.getCount()==6) {
                     imageCount = mAdapter.getCount();
                } else {
                    imageCount = mAdapter.getCount() - 1;
                }
                ArrayList<String> images = new ArrayList<String>();
                if (1 != imageCount) {
                    for (int i = 0; i < imageCount; i++) {
                        if (position != i) {
                            images.add(mAdapter.getItem(i));
                        }
                    }
                }
                // Both lists lose the same index so they stay aligned; the next save sends the
                // shortened list.
                mAdapter.remove(position);
                imagePath.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }).setCancelable(true).show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle options) {
        // Loads the doctor named by the EXTRA_USER_ID extra, or the signed-in user when that extra
        // is empty. The row must also belong to the signed-in owner.
        String userId=getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            userId = UserUtils.getUserId();
        }
        if(LOADER_ID_DOCTOR==id){
            CursorLoader loader=new CursorLoader(this
                    ,DBUtils.getInstance(this).getUri(DoctorUser.class)
                    ,null
                    , "user_id =? AND ower_id =? "
                    ,new String[]{userId,UserUtils.getUserId()},null);
            return  loader;
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is read; an empty cursor leaves the editor unchanged.
        if(data!=null&&data.moveToFirst()){
            if(LOADER_ID_DOCTOR==loader.getId()){
                DoctorUser doctorUser = DBUtils.getInstance(this).getObjFromCursor(data
                        , DoctorUser.class);
                updateView(doctorUser);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    @Override
    protected void onStop() {
        // The loader is destroyed only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if(isFinishing()&&!isChangingConfigurations()){
            getSupportLoaderManager().destroyLoader(LOADER_ID_DOCTOR);
        }
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Session timing for the analytics SDK, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
