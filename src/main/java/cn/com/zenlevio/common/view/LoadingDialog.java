package cn.com.zenlevio.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.q;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Dialog showing a single message line, centred on screen, with a themed background.
 */
public class LoadingDialog extends Dialog {
	private final TextView mMessage;

	public LoadingDialog(Context context) {
		super(context, android.support.v4.app.e.b.bu);

		setContentView(android.support.v4.app.j.B);
		mMessage = (TextView) findViewById(q.d.aU);
		setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * witdth is a fraction of the screen width, e.g. 0.8 for 80%.
	 */
	public LoadingDialog(Context context, double witdth) {
		super(context, android.support.v4.app.e.b.bu);

		setContentView(android.support.v4.app.j.B);
		mMessage = (TextView) findViewById(q.d.aU);
		setWindowWidth(witdth);
	}

	public void setWindowWidth(double witdth) {
		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		WindowManager m = w.getWindowManager();
		Display d = m.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// -1 (MATCH_PARENT, as the one-argument constructor passes) gives a wrap-content width;
		// otherwise 0.8 on a 1080-pixel screen gives 864 pixels.
		int dialogW = witdth == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (dm.widthPixels * witdth);
		w.setLayout(dialogW, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setBackgroundDrawableResource(android.support.v4.app.e.b.bh);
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

	public void setMessage(int msgId) {
		mMessage.setText(msgId);
	}
}
