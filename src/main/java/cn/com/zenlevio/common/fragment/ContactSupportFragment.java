/*
 * Shows the current user's contacts from ContactGroupView in a list with a header row and a search
 * box that filters as the user types. A badge shows the summed unread_count of category-5 recent
 * conversations. Two cursor loaders run. onLoadFinished tells them apart by id, sending one cursor
 * to the badge and the other to the adapter. onCreateView swaps in res_contact_list, onViewCreated
 * adds the header and adapter, and onActivityCreated starts the loaders and wires the search
 * views. Subclasses handle item clicks and clicks on the two message rows.
 */
package cn.com.zenlevio.common.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.adapter.ContactAdapter;
import cn.com.zenlevio.common.store.bean.ContactGroupView;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

public abstract class ContactSupportFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private String TAG = ContactSupportFragment.class.getSimpleName();
    /**
     * The two ids only need to differ from each other within this fragment's LoaderManager.
     * onCreateLoader, onLoadFinished and onLoaderReset compare against them.
     */
    private final int LOADER_ID_RECENT_APPLY  = RecentConversation.class.hashCode();
    private final  int LOADER_ID_CONTACT  = ContactGroupView.class.hashCode();
    private ContactAdapter mAdapter;
    /**
     * Last cursor from a search query. It is kept so it can be closed when the next one replaces
     * it.
     */
    private Cursor filterCursor;

    protected Button btnClear;
    protected EditText etSearch;
    protected TextView tvUnreadMsg;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupListView adds the header before any adapter is set; older platform versions reject
        // headers added after an adapter.
        setupListView();
        setListAdapter(mAdapter = new ContactAdapter(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View listView = view.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.removeView(listView);
        inflater.inflate(R.layout.res_contact_list, parent);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the contacts cursor reveals the list; the badge loader does not affect it.
        setListShown(false);
        getLoaderManager().initLoader(LOADER_ID_RECENT_APPLY, null, this);
        getLoaderManager().initLoader(LOADER_ID_CONTACT, null, this);

        getView().findViewById(R.id.ll_search_hint).setVisibility(View.GONE);

        etSearch = (EditText) getView().findViewById(R.id.et_search);
        tvUnreadMsg = (TextView) getView().findViewById(R.id.tv_unread_msg);
        btnClear = (Button) getView().findViewById(R.id.btn_clear);

        // Both rows report to this fragment's onClick, which subclasses implement.
        getView().findViewById(R.id.rl_new_msg).setOnClickListener(this);
        getView().findViewById(R.id.rl_group_msg).setOnClickListener(this);

        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etSearch != null) {
                    // Clearing the text fires the TextWatcher, which hides this button and reruns
                    // the filter with empty text.
                    etSearch.setText("");
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is visible only while the box holds text.
                if (!TextUtils.isEmpty(s)) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called directly, so the query runs on this thread. A null cursor keeps the
                // current list; the previous filter cursor is closed once swapped out.
                Cursor cursor = mAdapter.runQueryOnBackgroundThread(s);
                if(cursor != null){
                    mAdapter.swapCursor(cursor);
                    if (filterCursor != null) filterCursor.close();
                    filterCursor = cursor;
                }
            }
        });
    }

    /**
     * Sums unread_count over every row. For example, rows with 2 and 3 show "5". A null or empty
     * cursor, or a total of 0, hides the badge.
     */
    private void setUnreadCount(TextView badgeView, Cursor data) {
        int count = 0;
        if(data != null && data.getCount() > 0){
            if(data.getCount() > 1){//合并统计
                // A redelivered cursor may sit past its last row.
                data.moveToPosition(-1);
                while(data.moveToNext()){
                    int unreadCount = data.getInt(data.getColumnIndex("unread_count"));
                    count += unreadCount;
                }
            }else{
                data.moveToFirst();
                count = data.getInt(data.getColumnIndex("unread_count"));
            }
        }

        if (count != 0) {
            badgeView.setText(count + "");
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    protected void setupListView() {

        // Inflated with a null root, so the header's layout params come from the ListView.
        View contact = getLayoutInflater(getArguments()).inflate(R.layout.res_contact_header, null);
        getListView().addHeaderView(contact);

        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Badge query: only the unread_count column, for rows in category "5" with non-zero
        // unread_count owned by the current user.
        if(LOADER_ID_RECENT_APPLY == id) {
            return new CursorLoader(getActivity(), DBUtils.getInstance(getActivity()).getUri(RecentConversation.class),
                    new String[]{"unread_count"},"message_category = ? AND unread_count <> ? AND ower_id =? "
                    ,new String[]{ "5","0",UserUtils.getUserId()},null);
        } else if(LOADER_ID_CONTACT == id){
            return new CursorLoader(getActivity(), DBUtils.getInstance(getActivity()).getUri(ContactGroupView.class),null
                    ,"ower_id =? ",new String[]{UserUtils.getUserId()},null);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The badge cursor is only read, never stored, so it needs no handling on reset.
        if(LOADER_ID_RECENT_APPLY == cursorLoader.getId()){
            setUnreadCount(tvUnreadMsg,cursor);
        }else if(LOADER_ID_CONTACT == cursorLoader.getId()){
            mAdapter.swapCursor(cursor);
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Only the contacts cursor is held by the adapter, so only it must be released here.
        if(LOADER_ID_CONTACT == cursorLoader.getId()) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onStop() {
        // Both loaders are destroyed only when the activity finishes outside a configuration
        // change.
        if(getActivity().isFinishing()
                && !getActivity().isChangingConfigurations()){
            getLoaderManager().destroyLoader(LOADER_ID_RECENT_APPLY);
            getLoaderManager().destroyLoader(LOADER_ID_CONTACT);
        }
        super.onStop();
    }
}
