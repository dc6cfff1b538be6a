/*
 * Shows the subclass's items in a grid, each cell a TextView with its icon above the text; tapping
 * a cell starts the item's intent if it has one. The adapter is kept in a field so that
 * notifyDataSetChanged can redraw the grid after a subclass changes the list getMenuItems
 * returned, which the adapter and the click listener both read.
 */
package cn.com.zenlevio.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.model.ManagementItem;

import java.util.ArrayList;

/**
 * Work bench: a grid of items; a click opens the item's intent when it has one.
 */
public abstract class ManagementSupportFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    private ArrayAdapter<ManagementItem> adapter;

    protected abstract ArrayList<ManagementItem> getMenuItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        // With three columns, seven items fill rows of 3, 3 and 1.
        gridView.setNumColumns(3);
        final ArrayList<ManagementItem> items = getMenuItems();
        adapter = new ArrayAdapter<ManagementItem>(getActivity(), R.layout.ui_grid_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.ui_grid_item, parent, false));
                ManagementItem item = getItem(position);
                view.setText(item.getText());
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconId(), 0, 0);
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the getMenuItems list, so after changing that list call
                // notifyDataSetChanged to keep the cells and the clicks in step.
                Intent intent = items.get(position).getIntent();
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        return gridView;
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
