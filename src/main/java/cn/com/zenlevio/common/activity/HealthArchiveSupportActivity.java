/*
 * Runs one cursor loader over the HealthArchive rows for the EXTRA_USER_ID patient and the
 * signed-in owner. It starts in onPostCreate, once the subclass's views exist. The first row is
 * turned into a HealthArchive and passed to updateView. The loader lives across configuration
 * changes and is destroyed only when the screen finishes.
 */
package cn.com.zenlevio.common.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.HealthArchive;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * Loads the health archive of the patient given by EXTRA_USER_ID from the local store.
 */
public abstract class HealthArchiveSupportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The id depends only on the HealthArchive class, so every subclass shares it.
     */
    private final int LOADER_ID = HealthArchive.class.hashCode();

    protected abstract void updateView(HealthArchive health);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(HealthArchive.class), null,
                "user_id =? AND ower_id =? ",
                new String[] {getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID), UserUtils.getUserId()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no row, updateView is not called and the view keeps what it showed.
        if (cursor != null && cursor.moveToFirst()) {
            updateView(DBUtils.getInstance(this).getObjFromCursor(cursor, HealthArchive.class));
        }
    }

    /**
     * No cursor is kept after onLoadFinished, so a reset has nothing to clear.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onStop() {
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID);
        }
        super.onStop();
    }
}
