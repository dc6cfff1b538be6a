/*
 * Turns the subclass's CursorListFactory into a list screen backed by a loader. onCreate asks
 * cursorLoad for the factory, builds the adapter from it and starts one loader. The loader
 * callbacks then swap each finished cursor into that adapter and clear it on reset. onPostCreate
 * runs after the subclass has had its chance to set a layout, and only then decides whether to
 * supply a bare ListView. The loader is torn down only when the screen is really finishing.
 */
package cn.com.zenlevio.common.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.liver.doctor.R;

/**
 * Screen whose list is a CursorAdapter fed by one loader, both made by the subclass's factory.
 * Without a layout of its own the screen shows a plain list, its rows clicked to the screen when
 * it listens for them.
 */
public abstract class BaseListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both methods are called: createAdapter once in onCreate, and createLoad whenever the loader
     * manager needs a new loader for LOADER_ID.
     */
    public static interface CursorListFactory {
        CursorAdapter createAdapter();

        Loader<Cursor> createLoad();
    }

    /**
     * The id comes from the runtime class name, so each concrete subclass gets its own loader id.
     */
    private final int LOADER_ID = getClass().getName().hashCode();
    private CursorListFactory factory;
    private CursorAdapter adapter;

    protected abstract CursorListFactory cursorLoad(Activity activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory must exist before initLoader, because initLoader may call onCreateLoader,
        // which reads factory, straight away.
        factory = cursorLoad(this);
        adapter = factory.createAdapter();
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Counting the children of ui_content tells whether the subclass set its own layout. An
        // empty container means none was set, and the list then replaces the whole content view.
        if (((ViewGroup) findViewById(R.id.ui_content)).getChildCount() == 0) {
            ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            if (this instanceof AdapterView.OnItemClickListener) {
                listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
            }
            setContentView(listView);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return factory.createLoad();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The old cursor is handed back rather than closed, which fits CursorLoader, since the
        // loader owns and closes its cursors.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    protected void onStop() {
        // The loader is kept across rotation so the data survives, and dropped only when the
        // activity is leaving for good.
        if (isFinishing() && !isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID);
        }
        super.onStop();
    }
}
