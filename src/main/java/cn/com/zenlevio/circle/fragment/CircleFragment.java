/*
 * Community tab whose view is only a centred text label with the community title.
 */
package cn.com.zenlevio.circle.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.fragment.CommunitySupportFragment;

/**
 * Community tab.
 */
public class CircleFragment extends CommunitySupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with the activity as context; the inflater goes unused and nothing is
        // attached to container here.
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.title_community);
        return view;
    }
}
