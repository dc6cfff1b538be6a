/*
 * An empty abstract support-library fragment that subclasses extend with their own content.
 */
package cn.com.zenlevio.common.fragment;

import android.support.v4.app.Fragment;

public abstract class CommunitySupportFragment extends Fragment {

}
