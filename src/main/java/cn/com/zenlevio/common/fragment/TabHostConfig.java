/*
 * Read once in MainContentSupportFragment.onCreateView, which takes the tab count from the class
 * array.
 */
package cn.com.zenlevio.common.fragment;

import android.support.v4.app.Fragment;

/**
 * Three parallel arrays, one tab per index.
 */
public interface TabHostConfig {

    Class<Fragment>[] getFragmentClasses();

    int[] getIconIds();

    String[] getTitles();
}
