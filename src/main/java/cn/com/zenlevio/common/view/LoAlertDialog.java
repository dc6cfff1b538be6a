package cn.com.zenlevio.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import cn.com.liver.doctor.R;

/**
 * Dialog whose title bar, message text and button bar are shown by Builder.create only when their
 * params are set; other parts keep the visibility given by the layout.
 */
public class LoAlertDialog extends Dialog {
	// 点击确定，弹出框是否消失,默认消失
	static boolean isCancelClick = true;
	private final LinearLayout mLinearLayoutTop;
	private final ImageView mImageViewTitleIcon;
	private final TextView mTextViewTitle;
	private final LinearLayout mLinearLayoutMiddle;
	private final TextView mTextViewMiddle;
	private final ListView mListViewMiddle;
	private final LinearLayout mLinearLayoutBottom;
	private final Button mButtonLeft;
	private final Button mButtonMiddle;
	private final Button mButtonRight;
	private final View mViewDevider;

	public LoAlertDialog(Context context) {
		this(context, R.style.LoAlertDialogTheme);
	}

	/**
	 * Views are looked up once here, so the content view must be set before any findViewById;
	 * create reuses these final fields.
	 */
	public LoAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.res_dialog_alert);
		// This default is always replaced in create by params.canceledOnTouchOutside, which is
		// false unless the builder sets it.
		setCanceledOnTouchOutside(true);
		mLinearLayoutTop = (LinearLayout) findViewById(R.id.dialog_top);
		mImageViewTitleIcon = (ImageView) findViewById(R.id.dialog_icon);
		mTextViewTitle = (TextView) findViewById(R.id.dialog_title);
		mLinearLayoutMiddle = (LinearLayout) findViewById(R.id.dialog_middle);
		mTextViewMiddle = (TextView) findViewById(R.id.dialog_message);
		mListViewMiddle = (ListView) findViewById(R.id.dialog_list);
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.dialog_bottom);
		mButtonLeft = (Button) findViewById(R.id.dialog_btn_left);
		mButtonMiddle = (Button) findViewById(R.id.dialog_btn_middle);
		mButtonRight = (Button) findViewById(R.id.dialog_btn_right);
		mViewDevider = findViewById(R.id.dialog_divider);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static class AlertParams {

		public final LayoutInflater inflater;
		public final Context context;
		public CharSequence title;
		public CharSequence message;
		public int iconResId;
		public CharSequence positiveText;
		public CharSequence negativeText;
		public boolean cancelable;
		public DialogInterface.OnKeyListener keyListener;
		public OnClickListener positiveListener;
		public OnClickListener negativeListener;
		private boolean checkedFlag;
		public boolean canceledOnTouchOutside;
		public int checkedItem;
		public CharSequence[] items;
		public boolean[] checkedItems;
		public OnClickListener onClickListener;
		public OnMultiChoiceClickListener onCheckboxClickListener;
		public String labelColumn;
		public String isCheckedColumn;

		/**
		 * Defaults: no icon (-1), no checked item (-1), cancelable. canceledOnTouchOutside is left
		 * false.
		 */
		public AlertParams(Context context) {
			iconResId = -1;
			checkedFlag = false;
			checkedItem = -1;
			this.context = context;
			cancelable = true;
			inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
		}

		public interface DialogItem<T> {
			boolean isSelected();

			boolean isVisible();

			boolean isFocusable();

			boolean isEnabled();

			boolean isClickable();

			boolean isCheckable();

			boolean isDivider();

			boolean isEditable();

			boolean isCancelable();

			boolean isDismissible();

			T getValue();

			CharSequence getTitle();

			Bitmap getIcon();

			void onClick(View v, List<Object> args);
		}
	}

	public static final class Builder {
		private final AlertParams params;

		public Builder(Context context) {
			params = new AlertParams(context);
			// Resets the static flag shared by every dialog, so a value left by an earlier dialog
			// does not carry into this one. Only the positive button reads it.
			isCancelClick = true;
		}

		public final Builder setTitle(int textId) {
			params.title = params.context.getText(textId);
			return this;
		}

		public final Builder setMessage(CharSequence pDialogMsg) {
			params.message = pDialogMsg;
			return this;
		}

		public final Builder setPositiveButton(int positiveText,
				OnClickListener listener) {
			params.positiveText = params.context.getText(positiveText);
			params.positiveListener = listener;
			return this;
		}

		public final Builder setPositiveButton(CharSequence positiveText,
				OnClickListener listener) {
			params.positiveText = positiveText;
			params.positiveListener = listener;
			return this;
		}

		public final Builder setNegativeButton(int negativeText,
				OnClickListener listener) {
			params.negativeText = params.context.getText(negativeText);
			params.negativeListener = listener;
			return this;
		}

		public final Builder setNegativeButton(CharSequence negativeText,
				OnClickListener listener) {
			params.negativeText = negativeText;
			params.negativeListener = listener;
			return this;
		}

		public final Builder setOnKeyListener(
				DialogInterface.OnKeyListener listener) {
			params.keyListener = listener;
			return this;
		}

		/**
		 * Applied in create after the dialog's constructor has set true, so this value is the one
		 * that holds.
		 */
		public final Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
			params.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * Builds a new dialog on each call, so one builder can produce several independent
		 * dialogs.
		 */
		public final Dialog create() {
			final LoAlertDialog dialog = new LoAlertDialog(params.context);
			AlertParams alertParams = params;
			// 判断标题信息
			if (alertParams.title != null || alertParams.iconResId >= 0) {
				if (alertParams.title != null) {
					dialog.mTextViewTitle.setText(alertParams.title);
					dialog.mTextViewTitle.setVisibility(View.VISIBLE);
					// The divider appears only with a title, never for an icon alone.
					dialog.mViewDevider.setVisibility(View.VISIBLE);
				}
				if (alertParams.iconResId >= 0) {
					// An iconResId of 0 passes the outer check and still shows the top bar, but no
					// image is set.
					if (alertParams.iconResId > 0) {
						dialog.mImageViewTitleIcon
								.setImageResource(alertParams.iconResId);
						dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
					}
				}
				dialog.mLinearLayoutTop.setVisibility(View.VISIBLE);
			}
			// 设置文本框
			if (alertParams.message != null) {
				dialog.mTextViewMiddle.setText(alertParams.message);
				dialog.mTextViewMiddle.setGravity(16);
				dialog.mTextViewMiddle.setVisibility(View.VISIBLE);
			}
			// 设置底部按钮
			if (alertParams.positiveText != null
					|| alertParams.negativeText != null) {
				if (alertParams.positiveText != null) {
					// Positive text goes on the right button and negative text on the left. The
					// middle button is never set here.
					dialog.mButtonRight.setText(alertParams.positiveText);
					dialog.mButtonRight.setVisibility(View.VISIBLE);
					dialog.mButtonRight
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									if (alertParams.positiveListener != null) {
										alertParams.positiveListener
												.onClick(dialog,
														BUTTON_POSITIVE);
									}
									// Checked after the listener has run, so a listener in this
									// package can clear the flag to keep the dialog open.
									if (isCancelClick == true) {
										dialog.dismiss();
									}
								}
							});
				}
				if (alertParams.negativeText != null) {
					dialog.mButtonLeft.setText(alertParams.negativeText);
					dialog.mButtonLeft.setVisibility(View.VISIBLE);
					dialog.mButtonLeft
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									if (alertParams.negativeListener != null) {
										alertParams.negativeListener
												.onClick(dialog,
														BUTTON_NEGATIVE);
									}
									// The negative button always dismisses after its listener,
									// whatever the flag says.
									dialog.dismiss();
								}
							});
				}
				dialog.mLinearLayoutBottom.setVisibility(View.VISIBLE);
			}

			dialog.setCancelable(params.cancelable);
			// The key listener is set only when given, so a null one keeps the dialog's default
			// key handling.
			dialog.setOnCancelListener(null);
			if (params.keyListener != null) {
				dialog.setOnKeyListener(params.keyListener);
			}
			dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
			return dialog;
		}

		/**
		 * Each call creates and shows a fresh dialog.
		 */
		public final Dialog show() {
			Dialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

}
