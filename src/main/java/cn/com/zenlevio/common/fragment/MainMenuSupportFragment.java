/*
 * Shows the subclass's menu items in a list built in code, each row a TextView with the item's
 * text and a left icon. Tapping a row starts the item's intent, and rows without one do nothing.
 * getMenuItems runs once per view creation, and the adapter and the click listener both read that
 * one list, so their positions agree.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.menu.MenuItemBean;

import java.util.ArrayList;

/**
 * Side menu: one row per item; a click opens the item's intent when it has one.
 */
public abstract class MainMenuSupportFragment extends Fragment {

    protected abstract ArrayList<MenuItemBean> getMenuItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        final ArrayList<MenuItemBean> items = getMenuItems();
        listView.setAdapter(new ArrayAdapter<MenuItemBean>(getActivity(), R.layout.ui_menu_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given; the row layout's root must be a
                // TextView for the cast to hold.
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.ui_menu_item, parent, false));
                MenuItemBean item = getItem(position);
                view.setText(item.getText());
                // An icon id of 0 leaves the left side without a drawable.
                view.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = items.get(position).getIntent();
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        return listView;
    }
}
