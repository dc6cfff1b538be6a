/*
 * Provides two adapter bases that share one row pattern: each row is inflated from a single
 * layout, and a ViewHolder stored in the row's tag caches child lookups. JavaBeanBaseAdapter keeps
 * its own list of beans, changed through addAll and clear, and hands each position to a subclass
 * bindView along with the holder and the bean. BaseCursorAdapter does the same for a support
 * CursorAdapter: newView attaches the holder and the framework bindView forwards to a holder-based
 * bindView. Because the holder lives in the view tag, subclasses must not put other objects in
 * that tag.
 */
package cn.com.zenlevio.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over beans: one layout per row, views cached in a ViewHolder.
 */
public abstract class JavaBeanBaseAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layoutResId;
    /**
     * The adapter owns this list: addAll copies the elements into it, so later changes to the
     * caller's collection are not seen.
     */
    private final List<T> items = new ArrayList<T>();

    public JavaBeanBaseAdapter(Context context, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    protected abstract void bindView(int position, ViewHolder holder, T bean);

    /**
     * Each mutation calls notifyDataSetChanged so attached lists redraw right away.
     */
    public void addAll(Collection<? extends T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views are assumed to carry a ViewHolder in their tag, which holds as long as
        // they were inflated by this method.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder, getItem(position));
        return convertView;
    }

    /** Caches the child views of one row. */
    public static class ViewHolder {
        private final View rowView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View rowView) {
            this.rowView = rowView;
        }

        /**
         * Caches each id's view after the first findViewById; an id not found in the row is cached
         * as null, which reads back as absent, so it is looked up again on every call.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rowView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * Another name for getView(int), kept for callers that use this spelling.
         */
        public View findViewById(int id) {
            return getView(id);
        }

        /**
         * Another name for getView(int).
         */
        public View findView(int id) {
            return getView(id);
        }

        public View getConvertView() {
            return rowView;
        }

        /**
         * Same row view as getConvertView.
         */
        public View getItemView() {
            return rowView;
        }
    }

    /** Cursor adapter with the same row layout / ViewHolder pattern. */
    public static abstract class BaseCursorAdapter extends android.support.v4.widget.CursorAdapter {
        private final int layoutResId;

        public BaseCursorAdapter(Context context, int layoutResId) {
            this(context, layoutResId, false);
        }

        /**
         * Starts with no cursor, so rows appear only after a cursor is supplied, for example
         * through swapCursor from a loader.
         */
        public BaseCursorAdapter(Context context, int layoutResId, boolean autoRequery) {
            super(context, null, autoRequery);
            this.layoutResId = layoutResId;
        }

        protected abstract void bindView(ViewHolder holder, Cursor cursor);

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            // The holder is attached here so the framework bindView below can always cast the tag.
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Forwards the framework callback to the holder-based bindView that subclasses
            // implement.
            bindView((ViewHolder) view.getTag(), cursor);
        }
    }
}
