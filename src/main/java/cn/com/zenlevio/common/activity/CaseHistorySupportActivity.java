/*
 * Runs one cursor loader over the signed-in user's case history for the patient named in the
 * intent. Every result goes to the subclass's updateView, and every reset goes there as null. The
 * loader starts in onPostCreate, after the subclass's onCreate has built its views, and is
 * destroyed only when the screen finishes.
 */
package cn.com.zenlevio.common.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * Loads the accepted cases from the local store (the liver table in the liver edition).
 */
public abstract class CaseHistorySupportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The id depends only on the CaseHistory class, so every subclass uses the same id, even when
     * the liver table is the one queried.
     */
    private final int LOADER_ID = CaseHistory.class.hashCode();

    protected abstract void updateView(Loader<Cursor> loader, Cursor cursor);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The table is chosen each time a loader is created, while the loader id stays the same
        // either way.
        Class<?> table = CommonUtils.isLiverEdition() ? LiverCaseHistory.class : CaseHistory.class;
        // Rows must match both the patient from EXTRA_USER_ID and the current owner.
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(table), null, "user_id =? AND ower_id =? ",
                new String[] {getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID), UserUtils.getUserId()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        updateView(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null lets a subclass drop any cursor it holds before that cursor is closed.
        updateView(loader, null);
    }

    @Override
    protected void onStop() {
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID);
        }
        super.onStop();
    }
}
