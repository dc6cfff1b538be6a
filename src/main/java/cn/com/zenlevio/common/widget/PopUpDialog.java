/*
 * A title-less dialog pinned to the bottom of the window and stretched to full width once shown.
 * The public constructor uses the fixed three-button layout and sends every click to one listener.
 * The Builder instead collects item texts and listeners in order, then builds a vertical list with
 * a cancel row appended. Both paths go through init so the window features are set before any
 * content.
 */
package cn.com.zenlevio.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.liver.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with three rows (take photo, pick photo, cancel) reporting clicks to a listener,
 * or a list of items built with Builder.
 */
public class PopUpDialog extends Dialog {

    /**
     * One listener serves all three buttons, so the caller tells them apart by the clicked view's
     * id.
     */
    public PopUpDialog(Context context, View.OnClickListener listener) {
        super(context);
        init();
        setContentView(R.layout.res_select_pic_popup);
        for (int id : new int[] {R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * The private constructor sets no content, so only the Builder uses it; the Builder supplies
     * its own content view.
     */
    private PopUpDialog(Context context) {
        super(context);
        init();
    }

    /**
     * requestWindowFeature must run before setContentView, which is why both constructors call
     * init first.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        // The width is set after super.show so that the sheet spans the screen; a dialog window
        // otherwise wraps its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The ids are those of the three-button layout, so only dialogs from the public constructor
     * have these views.
     */
    public void setText(String first, String second, String cancel) {
        ((TextView) findViewById(R.id.btn_take_photo)).setText(first);
        ((TextView) findViewById(R.id.btn_pick_photo)).setText(second);
        ((TextView) findViewById(R.id.btn_cancel)).setText(cancel);
    }

    public static class Builder {
        private final Context context;
        /**
         * texts and listeners are filled in step by addItem, so index i of one matches index i of
         * the other.
         */
        private final List<String> texts = new ArrayList<String>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(String text, DialogInterface.OnClickListener listener) {
            texts.add(text);
            listeners.add(listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopUpDialog show() {
            final PopUpDialog dialog = new PopUpDialog(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(0xFFFFFFFF);
            // The loop runs one past the last item to add a cancel row. With two items, rows 0 and
            // 1 show the items and row 2 shows the platform "Cancel" text.
            for (int i = 0; i <= texts.size(); i++) {
                final int which = i;
                TextView item = new TextView(context);
                item.setGravity(Gravity.CENTER);
                // Each row is at least 48 dp tall, converted to pixels; at density 3.0 that is 144
                // px.
                item.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
                item.setTextSize(16);
                item.setText(i < texts.size() ? texts.get(i) : context.getString(android.R.string.cancel));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item rows call their listener with the dialog and the row index and do
                        // not dismiss it themselves. Only the extra last row dismisses.
                        if (which < listeners.size()) {
                            listeners.get(which).onClick(dialog, which);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                box.addView(item);
            }
            dialog.setContentView(box);
            // When not cancelable, the back key cannot close the sheet; only a row click that
            // dismisses can.
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
