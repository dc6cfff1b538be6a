/*
 * Lists contacts from the ContactGroupView table. The factory returned by cursorLoad supplies a
 * ContactAdapter and a CursorLoader over that table's URI, and the code that uses the factory
 * pairs the loaded cursor with the adapter.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenlevio.common.activity.BaseListActivity;
import cn.com.zenlevio.common.adapter.ContactAdapter;
import cn.com.zenlevio.common.store.bean.ContactGroupView;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.widget.Sidebar;

public class MyPatientActivity extends BaseListActivity {
	private TextView mTextViewHeader;
	private ListView mListView;
	private ContactAdapter contactAdapter;
	private DBUtils dbUtils;
	private Sidebar mSidebar;
	@Override
	protected CursorListFactory cursorLoad(final Activity activity) {
		return new CursorListFactory() {

			@Override
			public CursorAdapter createAdapter() {
				// The adapter is also kept in contactAdapter, so each createAdapter call replaces
				// the stored reference.
				contactAdapter = new ContactAdapter(activity);
				return contactAdapter;
			}

			@Override
			public Loader<Cursor> createLoad() {
				dbUtils = new DBUtils(activity);
				Uri uri = dbUtils.getUri(ContactGroupView.class);
				// A null projection, selection, selection arguments and sort order load every
				// column of every row in the provider's default order.
				return new CursorLoader(activity, uri, null, null, null, null);
			}
		};
	}

}
