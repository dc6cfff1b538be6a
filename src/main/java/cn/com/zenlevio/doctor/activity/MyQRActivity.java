/*
 * Supplies a new MainTwoCodeFragment as the main content for MyQRParentActivity each time it is
 * asked.
 */
package cn.com.zenlevio.doctor.activity;

import cn.com.zenlevio.common.fragment.MainContentSupportFragment;
import cn.com.zenlevio.doctor.fragment.MainTwoCodeFragment;

/**
 * 我的二维码: patient, mine and doctor QR tabs.
 */
public class MyQRActivity extends MyQRParentActivity {

    @Override
    protected MainContentSupportFragment getMainContentFragment() {
        return new MainTwoCodeFragment();
    }
}
