/*
 * Shows the signed-in user's recent conversations in message category 1 or 4, newest first, in the
 * cursor list that BaseListFragment drives. It also shows a banner while the network is down.
 * onCreateView swaps in the advisory layout. onActivityCreated registers on the default EventBus
 * and wires the banner to the system settings, and NetWorkEvent posts then hide or show that
 * banner. Each onResume posts an event asking for recent conversations to be loaded. Subclasses
 * supply the item click and long-click handlers that this abstract class declares.
 */
package cn.com.zenlevio.common.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.util.SettingsNavigator;
import cn.com.zenlevio.common.activity.BaseListActivity;
import cn.com.zenlevio.common.adapter.AdvisoryAdapter;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.im.event.ConnectionEvent;
import cn.com.zenlevio.im.event.NetWorkEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

/**
 * 消息列表
 */
public abstract class AdvisorySupportFragment extends BaseListFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    private String TAG = AdvisorySupportFragment.class.getSimpleName();
    private AdvisoryAdapter mAdapter;
	protected View mNetworkStatus;
	protected TextView mNetTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call builds ListFragment's default view. Its android.R.id.list view is removed
        // and res_advisory_list is inflated into the same parent, so the new layout must hold a
        // list with that id, because ListFragment finds its list by that id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View listView = view.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.removeView(listView);
        inflater.inflate(R.layout.res_advisory_list, parent);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Paired with the unregister in onDestroyView, so each view lifetime registers exactly
		// once.
		EventBus.getDefault().register(this);
		mNetworkStatus = getView().findViewById(R.id.ll_net_status);
		mNetTextView = (TextView) mNetworkStatus.findViewById(R.id.tv_net_status);
        mNetTextView.setText(R.string.net_unavailable);
        mNetworkStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsNavigator.openSettings(getActivity());
            }
        });
        // Nothing here hides the banner, so when the network is available its starting visibility
        // comes from the layout.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            mNetworkStatus.setVisibility(View.VISIBLE);
        }
    }

    @EventHandler(ThreadMode.MainThread)
    public void onEventMainThread(NetWorkEvent event){
        // Status 10 hides the banner and status 11 shows it unless the error code is
        // ConnectionEvent.CONFLICT. Any other status leaves the banner as it is.
        int code = event.getStatusCode();
        if(10 == code){//网络恢复
            mNetworkStatus.setVisibility(View.GONE);
        }else if(11 == code){
            if(ConnectionEvent.CONFLICT != event.getErrorCode()){
                mNetworkStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BaseListActivity.CursorListFactory createCursorListFactory(Activity activity) {
        // BaseListFragment calls createAdapter from onViewCreated and createLoad from
        // onCreateLoader, so this factory must exist before both; it is built in onAttach.
        return new BaseListActivity.CursorListFactory() {

            @Override
            public CursorAdapter createAdapter() {
                // The adapter goes to the base class and is also kept in mAdapter, which
                // setupListView installs on the list.
                return mAdapter = new AdvisoryAdapter(activity,R.layout.res_row_advisory);
            }

            @Override
            public Loader<Cursor> createLoad() {
                // Rows of RecentConversation where ower_id is the current user id and
                // message_category is "1" or "4", sorted by send_sort_key descending, with all
                // columns.
                return new CursorLoader(activity, DBUtils.getInstance(activity).getUri(RecentConversation.class), null,
                        "ower_id =? AND (message_category =? OR message_category =? )",
                        new String[]{UserUtils.getUserId(),"1","4"},"send_sort_key DESC");
            }
        };
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen asks again for recent conversations.
        // The event carries the activity as its context.
        initData();
    }

    private void initData(){
        AnyEvent event = new AnyEvent();
        event.setAction(ImConstants.ACTION_LOAD_RECENT_CONVERSATIONS);
        event.setContext(getActivity());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onActivityCreated, so banner events stop once the view and its
        // banner are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
