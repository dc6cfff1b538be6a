/*
 * Binds recent-conversation cursor rows to whatever row layout the caller supplies. It also tags
 * each row view with the message category, target and title, so click handlers can read them
 * without going back to the cursor. Avatars go through ContactAdapter.showAvatar, so the loading
 * and default-image rules match the contact list.
 */
package cn.com.zenlevio.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;

/**
 * Recent conversations (RecentConversation rows).
 */
public class AdvisoryAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter {

    public AdvisoryAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
        View view = holder.getConvertView();
        String target = cursor.getString(cursor.getColumnIndex("target"));
        String title = cursor.getString(cursor.getColumnIndex("display_title"));
        int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));
        long time = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
        view.setTag(R.id.msg_category_tag, cursor.getInt(cursor.getColumnIndex("message_category")));
        view.setTag(R.id.contact_user_id, target);
        view.setTag(R.id.contact_user_name, title);
        ((TextView) holder.getView(R.id.tv_name)).setText(title == null ? target : title);
        ((TextView) holder.getView(R.id.tv_content)).setText(cursor.getString(cursor.getColumnIndex("content")));
        ((TextView) holder.getView(R.id.tv_time)).setText(time > 0 ? DateFormat.format("MM-dd HH:mm", time) : "");
        TextView unreadView = (TextView) holder.getView(R.id.tv_unread);
        unreadView.setText(String.valueOf(unread));
        // The unread badge is hidden at zero, so its text only matters for positive counts.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        ContactAdapter.showAvatar((ImageView) holder.getView(R.id.iv_avatar),
                cursor.getString(cursor.getColumnIndex("message_avatar")));
    }
}
