/*
 * Builds a tab bar from the subclass's TabHostConfig and can show the chat unread total on the
 * first tab. onCreateView adds one tab per fragment class, then selects the start tab and installs
 * the change listener. onResume reads the badge view that onCreateView stored, so the view must
 * exist before the count is shown.
 */
package cn.com.zenlevio.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.liver.doctor.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

/**
 * Tabs built from a TabHostConfig; each tab's tag is its title. Optionally the first tab shows
 * the unread chat message count.
 */
public abstract class MainContentSupportFragment extends Fragment {

    private FragmentTabHost tabHost;
    private TextView unreadBadge;

    public abstract TabHostConfig getTabHost();

    public abstract TabHost.OnTabChangeListener getOnTabChangeListener();

    public abstract int setCurrentTab();

    public abstract boolean setUnreadMsgVisible();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_tab_host, container, false);
        tabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        // setup must come before any addTab; tab fragments go into ui_real_tabcontent through the
        // child fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.ui_real_tabcontent);
        TabHostConfig config = getTabHost();
        Class<Fragment>[] classes = config.getFragmentClasses();
        int[] icons = config.getIconIds();
        String[] titles = config.getTitles();
        // Icons and titles must be at least as long as the class array; for example, three classes
        // need icons[0..2] and titles[0..2].
        for (int i = 0; i < classes.length; i++) {
            View indicator = inflater.inflate(R.layout.ui_tab_indicator, null);
            ((ImageView) indicator.findViewById(R.id.ui_tab_icon)).setImageResource(icons[i]);
            ((TextView) indicator.findViewById(R.id.ui_tab_title)).setText(titles[i]);
            if (i == 0) {
                unreadBadge = (TextView) indicator.findViewById(R.id.ui_tab_unread);
            }
            // The title doubles as the tab tag, so titles need to be distinct for the tags to tell
            // tabs apart.
            tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(indicator), classes[i], null);
        }
        // Selecting before the listener is set keeps this first selection from reaching that
        // listener.
        tabHost.setCurrentTab(setCurrentTab());
        tabHost.setOnTabChangedListener(getOnTabChangeListener());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (setUnreadMsgVisible()) {
            int unread = 0;
            for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
                unread += conversation.getUnreadMsgCount();
            }
            // For example, unread counts of 2 and 3 show 5; a total of 0 hides the badge.
            unreadBadge.setText(String.valueOf(unread));
            unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
