/*
 * Sets up MainContentSupportFragment as a three-tab QR code screen through the inner TabProvider.
 * The screen starts on tab 1, hides unread counts and supplies no tab change listener.
 */
package cn.com.zenlevio.doctor.fragment;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.fragment.MainContentSupportFragment;
import cn.com.zenlevio.common.fragment.TabHostConfig;

public class MainTwoCodeFragment extends MainContentSupportFragment {

	@Override
	public TabHostConfig getTabHost() {
		return new TabProvider();
	}

	@Override
	public TabHost.OnTabChangeListener getOnTabChangeListener() {
		return null;
	}

	@Override
	public int setCurrentTab() {
		// Index 1 makes the middle tab, MyQRFragment, the start page.
		return 1;
	}

	@Override
	public boolean setUnreadMsgVisible() {
		return false;
	}

	/**
	 * As a non-static inner class, TabProvider reaches the outer fragment's getResources for its
	 * titles. Its three arrays are parallel, one index per tab.
	 */
	final class TabProvider implements TabHostConfig {

		@SuppressWarnings("unchecked")
		@Override
		public Class<Fragment>[] getFragmentClasses() {
			return new Class[] { 
					PatientQRRFragment.class,
					MyQRFragment.class,
					DoctorQRFragment.class
				};
			}

		@Override
		public int[] getIconIds() {
			return new int[] { 
					R.drawable.function_patient_two_code,
					R.drawable.function_my_two_code, 
					R.drawable.function_doctor_two_code
				};
		}

		@Override
		public String[] getTitles() {
			return new String[] { 
					getTitle(R.string.two_code_patient_str), 
					getTitle(R.string.two_code_my_str),
					getTitle(R.string.two_code_doctor_str)
				};
		}

		private String getTitle(int resId) {
			return getResources().getString(resId);
		}
	}
}
