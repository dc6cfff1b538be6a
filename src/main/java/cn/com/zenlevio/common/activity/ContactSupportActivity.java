/*
 * Feeds BaseListActivity with a list of phone contacts. The factory's loader queries the contacts
 * provider sorted by display name. Its adapter binds each row and stores the cleaned number and
 * the name as view tags. Subclasses supply onItemClick, which BaseListActivity wires to the list
 * because this class is an OnItemClickListener.
 */
package cn.com.zenlevio.common.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;

/**
 * The phone's contacts; each row carries the number (contact_user_id) and the name.
 */
public abstract class ContactSupportActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请好友");
    }

    @Override
    protected CursorListFactory cursorLoad(final Activity activity) {
        return new CursorListFactory() {
            @Override
            public CursorAdapter createAdapter() {
                return new JavaBeanBaseAdapter.BaseCursorAdapter(activity, R.layout.res_row_contact) {
                    @Override
                    protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
                        // Columns are looked up by name on each bind, so they must be in the
                        // projection used in createLoad.
                        String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                        // Keeps only digits and '+', so "(010) 123-45" becomes "01012345". A null
                        // number becomes an empty string.
                        number = number == null ? "" : number.replaceAll("[^0-9+]", "");
                        // Tags go on the row view so a click handler can read the number and name
                        // without the cursor.
                        holder.getConvertView().setTag(R.id.contact_user_id, number);
                        holder.getConvertView().setTag(R.id.contact_user_name, name);
                        ((TextView) holder.getView(R.id.tv_name)).setText(name);
                        ((TextView) holder.getView(R.id.tv_content)).setText(number);
                        // Contact rows have no picture, so the avatar is hidden.
                        holder.getView(R.id.iv_avatar).setVisibility(View.GONE);
                    }
                };
            }

            @Override
            public Loader<Cursor> createLoad() {
                // The Phone table holds one row per number, so a contact with two numbers is
                // listed twice.
                return new CursorLoader(activity, Phone.CONTENT_URI,
                        new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
            }
        };
    }
}
