/*
 * Every loader started with this activity as callbacks runs the same query, on the DoctorView
 * table for the EXTRA_USER_ID doctor and the signed-in owner. Only the first row is turned into an
 * object and passed on, and a reset is ignored.
 */
package cn.com.zenlevio.common.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * Loads the doctor given by EXTRA_USER_ID from the local store (the subclass starts the loaders
 * with this as callbacks) and hands each result to updateView.
 */
public abstract class DoctorInfoSupportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    protected abstract void updateView(DoctorView doctorView);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is ignored, so whatever id a subclass uses yields this same query.
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(DoctorView.class), null,
                "user_id =? AND ower_id =? ",
                new String[] {getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID), UserUtils.getUserId()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result leaves the current view as it is, so updateView is never called with
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            updateView(DBUtils.getInstance(this).getObjFromCursor(cursor, DoctorView.class));
        }
    }

    /**
     * No cursor is kept after onLoadFinished returns, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onStop() {
        // Only the loaders keyed by the DoctorUser and ConsultBack class hashes are destroyed, so
        // a subclass must start its loaders under those ids for them to be cleaned up here.
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(DoctorUser.class.hashCode());
            getSupportLoaderManager().destroyLoader(ConsultBack.class.hashCode());
        }
        super.onStop();
    }
}
