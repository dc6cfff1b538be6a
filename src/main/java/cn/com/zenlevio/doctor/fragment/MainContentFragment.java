/*
 * Gives MainContentSupportFragment a four-tab main screen. An anonymous TabHostConfig returns the
 * fragment classes, icons and titles as parallel arrays. The remaining overrides choose tab 0 as
 * the start tab, turn on unread-count display and return the listener stored through
 * setTabChangeListener.
 */
package cn.com.zenlevio.doctor.fragment;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.circle.fragment.CircleFragment;
import cn.com.zenlevio.common.fragment.MainContentSupportFragment;
import cn.com.zenlevio.common.fragment.TabHostConfig;

import com.umeng.analytics.MobclickAgent;

public class MainContentFragment extends MainContentSupportFragment {

	private TabHost.OnTabChangeListener tabChangeListener;

	@Override
	public TabHostConfig getTabHost() {

		return new TabHostConfig() {

			@Override
			@SuppressWarnings("unchecked")
			public Class<Fragment>[] getFragmentClasses() {
				// Index i of the class, icon and title arrays describes one tab, so all three must
				// keep the same length and order. For example, index 1 is ManagementFragment with
				// function_manage and title_manage.
				return new Class[] { AdvisoryFragment.class, ManagementFragment.class, ContactFragment.class,
						CircleFragment.class, };
			}

			@Override
			public int[] getIconIds() {
				return new int[] { R.drawable.function_advisory, R.drawable.function_manage, R.drawable.function_contact,
						R.drawable.function_community };
			}

			@Override
			public String[] getTitles() {
				return new String[] { getTitle(R.string.title_advisory), getTitle(R.string.title_manage),
						getTitle(R.string.title_contact), getTitle(R.string.title_community) };
			}

			private String getTitle(int resId) {
				// Titles resolve through the enclosing fragment's resources, so they can only be
				// read while the fragment is attached.
				return getResources().getString(resId);
			}

		};

	}

	public TabHost.OnTabChangeListener getTabChangeListener() {
		return tabChangeListener;
	}

	/**
	 * Until this is called the stored listener is null, and getOnTabChangeListener returns null.
	 */
	public void setTabChangeListener(TabHost.OnTabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	@Override
	public TabHost.OnTabChangeListener getOnTabChangeListener() {
		return getTabChangeListener();
	}

	@Override
	public int setCurrentTab() {
		// Index 0 makes the first tab, AdvisoryFragment, the start page.
		return 0;
	}

	@Override
	public boolean setUnreadMsgVisible() {
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainContentFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainContentFragment");
	}
}
