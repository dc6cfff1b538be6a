/*
 * Full-width popup with two option buttons and a cancel button over a translucent background. The
 * constructor inflates res_select_pic_popup and sends both option buttons to the caller's
 * listener. Cancel dismisses the popup, as does an ACTION_UP above the ll_pop_box panel.
 * backgroundAlpha changes the host Activity window's opacity, and every dismiss resets it to 1.
 */
package cn.com.zenlevio.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.liver.doctor.R;

/**
 * 自定义PopupWindow
 * 
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView btn_take_photo, btn_pick_photo, btn_cancel;
	/**
	 * Held so backgroundAlpha can change the host window's attributes.
	 */
	private Activity mActivity;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mActivity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.res_select_pic_popup, null);
		btn_take_photo = (TextView) mMenuView
				.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (TextView) mMenuView
				.findViewById(R.id.btn_pick_photo);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both option buttons share one listener, so the caller tells them apart by view id,
		// R.id.btn_take_photo or R.id.btn_pick_photo.
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back while shown.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// Paints a translucent dark colour behind the inflated content across the popup's full
		// width.
		setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {				
				// Y is relative to mMenuView, so anything above the top of the R.id.ll_pop_box view counts
				// as outside the box.
				int height = mMenuView.findViewById(R.id.ll_pop_box).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}				
				// Always consuming the touch keeps later events of the same gesture coming here,
				// so ACTION_UP is seen.
				return true;
			}
		});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets any dimming applied through backgroundAlpha, whichever way the popup was
				// closed.
				backgroundAlpha(1f);
			}
		});		
	}
	
	public void backgroundAlpha(float bgAlpha)
	{
	    // Alpha runs from 0 to 1 for the whole Activity window; 1f is fully opaque.
	    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    mActivity.getWindow().setAttributes(lp);
	}
	
	public void setFirstTextViewText(String txt){
		btn_take_photo.setText(txt);
	}
	
	public void setSecondTextViewText(String txt){
		btn_pick_photo.setText(txt);
	}

	public void setCancelTextViewText(String txt){
		btn_cancel.setText(txt);
	}
	
	/**
	 * Replaces the default dismiss handler on cancel; a replacement listener must call dismiss
	 * itself if the popup should close.
	 */
	public void setCancelOnClickListener(View.OnClickListener listener){
		btn_cancel.setOnClickListener(listener);
	}
}
