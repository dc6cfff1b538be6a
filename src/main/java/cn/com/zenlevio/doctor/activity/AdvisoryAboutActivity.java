/*
 * A screen that runs only the base activity's creation and sets no layout of its own.
 */
package cn.com.zenlevio.doctor.activity;

import android.os.Bundle;

import cn.com.zenlevio.common.activity.BaseActivity;

public class AdvisoryAboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
