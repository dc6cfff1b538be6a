/*
 * Centered, themed dialog that shows a message from res_dialog_loading. Both constructors inflate
 * the layout and find the message TextView before sizing the window, so setMessage works any time
 * after construction.
 */
package cn.com.zenlevio.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.liver.doctor.R;

public class LoadingDialog extends Dialog {
	private final TextView mMessage;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogTheme);

		setContentView(R.layout.res_dialog_loading);
		mMessage = (TextView) findViewById(R.id.loading_message);
		// MATCH_PARENT (-1) serves as a sentinel here: setWindowWidth turns it into a WRAP_CONTENT
		// width instead of a screen fraction.
		setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * width is a fraction of the screen width, e.g. 0.8 for 80%.
	 */
	public LoadingDialog(Context context, double width) {
		super(context, R.style.LoadingDialogTheme);

		setContentView(R.layout.res_dialog_loading);
		mMessage = (TextView) findViewById(R.id.loading_message);
		setWindowWidth(width);
	}

	public void setWindowWidth(double width) {
		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		WindowManager m = w.getWindowManager();
		Display d = m.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// Only the exact value -1 takes the WRAP_CONTENT branch; any other width is multiplied by
		// the screen width. For example, 0.8 on a display 1080 pixels wide gives 864.
		int dialogW = width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (dm.widthPixels * width);
		w.setLayout(dialogW, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setBackgroundDrawableResource(R.drawable.res_loading_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
	}
	

	public void setIndeterminate(boolean indeterminate) {

	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	/**
	 * msgId is a string resource id, resolved by TextView.setText.
	 */
	public void setMessage(int msgId) {
		mMessage.setText(msgId);
	}
}
