/*
 * Binds contact rows from ContactGroupView to res_row_contact, showing the name (or user id), a
 * doctor or patient label and an avatar. Each row is tagged with user id, name and group type for
 * click handlers. runQueryOnBackgroundThread serves the adapter's filter, so filtering by text
 * re-queries the content provider for the current owner only. showAvatar is shared with
 * AdvisoryAdapter.
 */
package cn.com.zenlevio.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.store.bean.ContactGroupView;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Contacts (ContactGroupView rows); filtering by name keeps to the current doctor's contacts.
 */
public class ContactAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter {

    public ContactAdapter(Context context) {
        super(context, R.layout.res_row_contact);
    }

    /**
     * Builds the selection from the owner id plus an optional LIKE on name; for example the
     * constraint "li" gives "ower_id =? AND name LIKE ? " with args [current id, "%li%"]. The
     * constraint is bound as an argument, not pasted into SQL, but "%" and "_" typed by the user
     * still act as wildcards.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String selection = "ower_id =? ";
        String[] args = {UserUtils.getUserId()};
        if (!TextUtils.isEmpty(constraint)) {
            selection += "AND name LIKE ? ";
            args = new String[] {UserUtils.getUserId(), "%" + constraint + "%"};
        }
        return mContext.getContentResolver().query(DBUtils.getInstance(mContext).getUri(ContactGroupView.class),
                null, selection, args, null);
    }

    @Override
    protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
        View view = holder.getConvertView();
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        int groupType = cursor.getInt(cursor.getColumnIndex("group_type"));
        view.setTag(R.id.contact_user_id, userId);
        view.setTag(R.id.contact_user_name, name);
        view.setTag(R.id.contact_group_type, groupType);
        ((TextView) holder.getView(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? userId : name);
        ((TextView) holder.getView(R.id.tv_content)).setText(groupType == 1 ? "医生" : "患者");
        showAvatar((ImageView) holder.getView(R.id.iv_avatar), avatar);
    }

    /**
     * Cancelling first stops a load still pending for the row's previous avatar from landing on
     * this recycled view; an empty avatar shows the default drawable.
     */
    static void showAvatar(ImageView view, String avatar) {
        ImageLoader.getInstance().cancelDisplayTask(view);
        if (TextUtils.isEmpty(avatar)) {
            view.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.getInstance().displayImage(ImageAdapter.toUri(avatar), view);
        }
    }
}
