package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DepartmentPresenter;
import cn.com.zenlevio.common.presenter2.DiseasePresenter;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.utils.DBUtils;

/**
 * Fetches the department list from the server, then shows the local rows through a CursorLoader.
 * Looks up departments by name on demand.
 */
public class DepartmentPresenterImpl implements LoaderManager.LoaderCallbacks<Cursor>, DepartmentPresenter {

	private BaseActivity activity;

    private String packageName;

    private DiseasePresenter listener;

	private final String TAG = DepartmentPresenterImpl.class.getSimpleName();
	
	/**
	 * One loader id per class. Two instances in the same activity share it, and the second one's
	 * initLoader reuses the first loader.
	 */
	private final int loaderId = Department.class.hashCode();
	
	public DepartmentPresenterImpl(BaseActivity activity, DiseasePresenter listener) {
		this.activity = activity;
        this.listener = listener;
	}

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
	public final void fetchList() {
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

		activity.sendAction(new Intent(packageName + ":doGetEntityList"), new ActionCallback() {
			
			@Override
			public void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                // Unlike the null-safe checks elsewhere, this call requires the reply to carry a
                // status code.
                if (!statusCode.equals("0")) {
                    listener.onError(data.getStringExtra("business_status_msg"));
                } else {
                    // The loader is only started after a successful fetch, so the first load sees
                    // the fetched rows.
                    initLoader();
                }
			}
		});
	}
	
	@Override
	public final void initLoader() {
		// If the loader already exists it is left alone. A repeated fetch relies on the existing
		// loader to deliver updated data.
		if (activity.getSupportLoaderManager().getLoader(loaderId) == null) {
			activity.getSupportLoaderManager().initLoader(loaderId, null, this);
		}
	}

    @Override
    public final List queryByNames(String nameStr) {
        List<Department> results = null;
        Cursor c = null;
        if (!TextUtils.isEmpty(nameStr)) {
            results = new ArrayList<Department>();
            // Consecutive spaces produce empty names, and each still gets its own placeholder.
            String[] names = nameStr.split(" ");
            String input = toInClause(names);
            try {
                // The names are bound as selection arguments; only the placeholders are added to
                // the SQL text.
                c = activity.getContentResolver().query(DBUtils.getInstance(activity).getUri(Department.class),null, "name IN " + input,names,null);
                while (c != null && c.moveToNext()) {
                    results.add(DBUtils.getInstance(activity).getObjFromCursor(c, Department.class));
                }
            } finally {
                // The cursor is closed even if the query or the mapping throws.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return results;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads only rows whose pCode is "0".
        return new CursorLoader(activity, DBUtils.getInstance(activity).getUri(Department.class), null, "pCode =? ", new String[] {"0"}, null);
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.  See {@link FragmentManager#beginTransaction()
     * FragmentManager.openTransaction()} for further discussion on this.
     * <p/>
     * <p>This function is guaranteed to be called prior to the release of
     * the last data that was supplied for this Loader.  At this point
     * you should remove all use of the old data (since it will be released
     * soon), but should not do your own release of the data since its Loader
     * owns it and will take care of that.  The Loader will take care of
     * management of its data so you don't have to.  In particular:
     * <p/>
     * <ul>
     * <li> <p>The Loader will monitor for changes to the data, and report
     * them to you through new calls here.  You should not monitor the
     * data yourself.  For example, if the data is a {link android.database.Cursor}
     * and you place it in a {link android.widget.CursorAdapter}, use
     * the {@link android.widget.CursorAdapter#CursorAdapter(android.content.Context,
     * android.database.Cursor, int)} constructor <em>without</em> passing
     * in either {@link android.widget.CursorAdapter#FLAG_AUTO_REQUERY} or the
     * {@link android.widget.CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER}
     * flag; that will prevent the adapter from registering a ContentObserver
     * for its cursor, which will interact with the Loader's own
     * ContentObserver monitoring of the cursor.</p>
     * <p/>
     * <li> <p>Care should be taken with how you process the data in your
     * implementation of this method.  Since this call follows a previous call
     * to {@link #onLoaderReset(android.support.v4.content.Loader<Data>)} , you
     * should not be doing any processing with
     * it that ends up re-retaining resources from it.  In particular, you
     * should avoid calling any methods that would result in one of these
     * resources being retained; these methods will later be called for you to
     * release the resources.
     * </ul>
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The listener receives the cursor already positioned at its first row, or null when there
        // are no rows. The loader owns the cursor, so the listener must not close it.
        if (data != null && data.moveToFirst()) {
            listener.onDiseasesLoaded(data);
        } else {
            listener.onDiseasesLoaded(null);
        }
    }

    // builds a "(?,?,...)" placeholder list with one entry per name
    private static String toInClause(String[] array) {
        StringBuffer inSql = new StringBuffer("(");
        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {
                inSql.append("?,");
            }
            inSql.deleteCharAt(inSql.length() - 1);
        }
        inSql.append(")");
        return inSql.toString();
    }
}
