/*
 * Sends doctor-profile actions through the activity as intents named by the package name plus an
 * action suffix, and reports each reply to one shared Presenter: errors go through onError, plain
 * success through onSuccess, and a new avatar as result 2. It also reads the local DoctorView row
 * of one doctor through a CursorLoader and delivers it as result 1. setPackageName must be called
 * before any action method, which otherwise throws NullPointerException.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.DoctorPresenter;
import cn.com.zenlevio.common.presenter2.Presenter;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

public final class DoctorPresenterImpl implements LoaderManager.LoaderCallbacks<Cursor>, DoctorPresenter {

    private BaseActivity activity;

    private String packageName;

    private Presenter presenter;

	/**
	 * The id comes from the DoctorView class hash, so every instance in the same activity shares
	 * one loader id.
	 */
	private final int loaderId = DoctorView.class.hashCode();

    /**
     * Set by loadView and read only in onCreateLoader.
     */
    private String userId;
	
	public DoctorPresenterImpl(BaseActivity activity, Presenter presenter) {
		this.activity = activity;
        this.presenter = presenter;
	}

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void uploadAvatar(String type, String imagePath) {
        // Checked before the intent is built, so an unset package name throws here and nothing is
        // sent.
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        Intent intent = new Intent(packageName + ":doUploadUserImage");
        // The uploader is always the signed-in user, whatever doctor is being shown.
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());
        intent.putExtra(ExtraKeys.EXTRA_UPLOAD_FILE_PATH, imagePath);
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
        activity.sendAction(intent, new ActionCallback() {

            @Override
            public final void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                // Expects the reply to carry business_status_code, since equals is called on it
                // directly. Any failure is reported with a fixed message, not the reply's own.
                if (!statusCode.equals("0")) {
                    presenter.onError("上传头像失败");
                } else {
                    // Only the avatar field is filled in, and its new value is read from
                    // EXTRA_CASE_IMAGE in the reply.
                    DoctorUser doctor = new DoctorUser();
                    doctor.setAvatar(data.getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE));
                    // 2: avatar updated
                    presenter.onResult(2, doctor);
                }
            }
        });
    }

    @Override
    public final void updateBaseInfo(DoctorUser doctor) {
        // A null doctor is reported as an error with a null message, and no action is sent.
        if (doctor == null) {
            this.presenter.onError(null);
        } else {
            if (TextUtils.isEmpty(packageName)) {
                throw new NullPointerException("The package name can not be empty");
            }

            Intent intent = new Intent(packageName + ":doChangeBaseInfo");
            intent.putExtra(ExtraKeys.EXTRA_HEAD, doctor.getAvatar());
            intent.putExtra(ExtraKeys.EXTRA_NAME, doctor.getRealName());
            intent.putExtra(ExtraKeys.EXTRA_JOB, doctor.getLevel());
            intent.putExtra(ExtraKeys.EXTRA_EDUCATION, doctor.getEducation());
            intent.putExtra(ExtraKeys.EXTRA_DEPARTMENT, doctor.getDepartment());
            intent.putExtra(ExtraKeys.EXTRA_DOCTOR_HOSPITAL, doctor.getHospital());
            intent.putExtra(ExtraKeys.EXTRA_TIME, doctor.getMedicineYears());
            intent.putExtra(ExtraKeys.EXTRA_EXPERT, doctor.getExpert());
            this.activity.sendAction(intent, new ActionCallback() {

                @Override
                public final void callback(Intent data) {
                    String statusCode = data.getStringExtra("business_status_code");
                    if (!statusCode.equals("0")) {
                        presenter.onError(data.getStringExtra("business_status_msg"));
                    } else {
                        presenter.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public final void queryBackground(String doctorId) {
        // The local loader starts before the package-name check, so cached data can still arrive
        // as result 1 even if the check below throws.
        loadView(doctorId);
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        Intent intent = new Intent(packageName + ":doQueryDoctorBackGround");
        // Unlike uploadAvatar, this sends the requested doctor's id rather than the signed-in
        // user's.
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, doctorId);
        this.activity.sendAction(intent, new ActionCallback() {

            @Override
            public final void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                if (!statusCode.equals("0")) {
                    presenter.onError(data.getStringExtra("business_status_msg"));
                } else {
                    presenter.onSuccess();
                }
            }
        });
    }

    /**
     * 显示用户信息
     *
     * @param userId 用户编号
     */
    @Override
    public final void loadView(String userId) {
        this.userId = userId;
        // The loader is created only once per activity; a later call only changes userId, which
        // the existing loader does not read again.
        if (activity.getSupportLoaderManager().getLoader(loaderId) == null) {
            activity.getSupportLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches the viewed doctor's row as stored for the signed-in owner; both ids are fixed
        // when the loader is created.
        return new CursorLoader(activity, DBUtils.getInstance(activity).getUri(DoctorView.class),
                null, "user_id =? AND ower_id =? ",
                new String[]{userId, UserUtils.getUserId()}, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor triggers no callback. A CursorLoader can deliver again when its
        // content changes, so result 1 may arrive more than once.
        if (data != null && data.moveToFirst()) {
            // 1: doctor view loaded
            this.presenter.onResult(1, DBUtils.getInstance(activity).getObjFromCursor(data, DoctorView.class));
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {

    }
}
