/*
 * A ListFragment base that fills its list from one cursor loader. Subclasses supply a factory that
 * makes both the adapter and the loader. The factory exists from onAttach to onDetach, the adapter
 * is made in onViewCreated, and the loader starts in onActivityCreated with the list hidden until
 * the first cursor arrives. The loader is destroyed only when the activity finishes for good, so
 * it is kept across configuration changes.
 */
package cn.com.zenlevio.common.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import cn.com.zenlevio.common.activity.BaseListActivity;

public abstract class BaseListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Depends only on the concrete class name, so a recreated fragment passes the same id to
     * initLoader and reconnects to its existing loader.
     */
    private final int LOADER_ID = this.getClass().getName().hashCode();
    private BaseListActivity.CursorListFactory cursorListFactory;
    private CursorAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cursorListFactory = createCursorListFactory(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays hidden until onLoadFinished delivers a cursor.
        setListShown(false);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView(getListView());
        // setupListView runs first, then the factory's adapter replaces whatever adapter the
        // subclass set.
        setListAdapter(adapter = cursorListFactory.createAdapter());
    }

    public CursorAdapter getListAdapter() {
        return adapter;
    }

    protected void setupListView(ListView listView) {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStop() {
        // isChangingConfigurations needs API 11, hence the TargetApi annotation.
        if(getActivity().isFinishing()
                && !getActivity().isChangingConfigurations())
            getLoaderManager().destroyLoader(LOADER_ID);
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cursorListFactory = null;
    }

    protected abstract BaseListActivity.CursorListFactory createCursorListFactory(Activity activity);

    public Loader<Cursor> getLoader() {
        return getLoaderManager().getLoader(LOADER_ID);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Needs cursorListFactory, which is non-null only between onAttach and onDetach.
        return cursorListFactory.createLoad();
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
        // swapCursor does not close the old cursor; the loader owns and closes the cursors it
        // delivers. The list only animates in when the fragment is resumed.
        adapter.swapCursor(c);
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }
}
