/*
 * Builds and shows a custom alert dialog from the res_dialog_alert layout, with an optional title
 * bar (text and icon), a message, and left and right buttons. Builder collects settings into an
 * AlertParams, and create() copies them onto a new LoAlertDialog, making visible only the sections
 * that have content and wiring the button clicks to the stored listeners. The static isCancelClick
 * flag is shared by every dialog: Builder's constructor resets it to true, and the positive button
 * dismisses only while it is true. AlertParams also nests list adapters and item listeners for
 * plain, single-choice and multi-choice rows backed by arrays or cursors. The single-choice
 * adapters uncheck the previous choice when a new one is picked.
 */
package cn.com.zenlevio.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.liver.doctor.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
	private final View mViewDivider;

	public LoAlertDialog(Context context) {
		this(context, R.style.LoAlertDialogTheme);
	}

	public LoAlertDialog(Context context, int theme) {
		super(context, theme);
		// The content view must be set before the findViewById calls below; without it the lookups
		// would return null and every view field would be null.
		setContentView(R.layout.res_dialog_alert);
		// create() later overwrites this with AlertParams.canceledOnTouchOutside, which starts as
		// false, so a dialog made by Builder ignores outside touches unless
		// setCanceledOnTouchOutside(true) was called.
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
		mViewDivider = findViewById(R.id.dialog_divider);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Plain holder for the settings Builder gathers and create() reads; the nested adapters and
	 * listeners also read their items, labels and callbacks from it.
	 */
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
		 * iconResId -1 means no icon and checkedItem -1 means no preselected row;
		 * canceledOnTouchOutside keeps the Java default of false. The inflater is shared by every
		 * adapter that builds rows.
		 */
		public AlertParams(Context context) {
			iconResId = -1;
			checkedFlag = false;
			checkedItem = -1;
			this.context = context;
			cancelable = true;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Contract for a richer list entry: state flags, a value of type T, a title, an icon, and
		 * a click callback that gets the view and an argument list.
		 */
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

		/**
		 * Reports a multi-choice tap to onCheckboxClickListener with the row position and the
		 * checkbox state, and leaves the dialog open.
		 */
		static class MultiChoiceItemClickListener implements
				android.widget.AdapterView.OnItemClickListener
		{

			final LoAlertDialog.AlertParams params;
			final LoAlertDialog dialog;

			MultiChoiceItemClickListener(LoAlertDialog.AlertParams alertParams, LoAlertDialog dialog)
			{
				params = alertParams;
				this.dialog = dialog;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The checkbox is only read here, not toggled, so the reported state is whatever
				// the row's checkbox already shows at the moment of the tap.
				CheckBox checkbox = (CheckBox)view.findViewById(R.id.dialog_item_check);
				params.onCheckboxClickListener.onClick(dialog, position, checkbox.isChecked());
			}
		}

		static class ItemClickListener implements
				android.widget.AdapterView.OnItemClickListener
		{

			final LoAlertDialog.AlertParams params;
			final LoAlertDialog dialog;

			ItemClickListener(LoAlertDialog.AlertParams alertParams, LoAlertDialog dialog)
			{
				params = alertParams;
				this.dialog = dialog;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The dialog is dismissed before the callback runs, so the listener sees an
				// already closed dialog and can open another without overlap.
				dialog.dismiss();
				params.onClickListener.onClick(dialog, position);
			}
		}

		/**
		 * Click handler that only closes the dialog; the params it keeps are not read.
		 */
		static class DismissClickListener
			implements android.view.View.OnClickListener
		{

			final LoAlertDialog.AlertParams params;
			final LoAlertDialog dialog;

			DismissClickListener(LoAlertDialog.AlertParams alertParams, LoAlertDialog dialog)
			{
				params = alertParams;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		}

		static class ItemAdapter extends ArrayAdapter<CharSequence>
		{

			final LoAlertDialog.AlertParams params;

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// super.getView fills the text view named by textViewResourceId. The view with id
				// dialog_item_root is then looked up inside that row, given the list item
				// background, and returned in place of the full row.
				View root = super.getView(position, convertView, parent).findViewById(R.id.dialog_item_root);
				root.setBackgroundResource(R.drawable.res_list_item_bg);
				return root;
			}

			ItemAdapter(LoAlertDialog.AlertParams alertParams, Context context, int resource, int textViewResourceId, CharSequence items[])
			{
				super(context, resource, textViewResourceId, items);
				params = alertParams;
			}
		}

		/**
		 * Array-backed checkbox rows: position i shows items[i] and is checked from
		 * checkedItems[i], so checkedItems must be at least as long as items or getView throws.
		 */
		static class MultiChoiceAdapter extends BaseAdapter
		{

			final LoAlertDialog.AlertParams params;
			final int layout;

			MultiChoiceAdapter(LoAlertDialog.AlertParams alertParams, int layout)
			{
				params = alertParams;
				this.layout = layout;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A fresh row is inflated on every call and convertView is ignored, so each bind
				// builds a new checkbox from the checkedItems array.
				View row = params.inflater.inflate(layout, parent, false);
				TextView textview = (TextView)row.findViewById(R.id.dialog_item_text);
				CheckBox checkbox = (CheckBox)row.findViewById(R.id.dialog_item_check);
				textview.setText(params.items[position]);
				checkbox.setChecked(params.checkedItems[position]);
				return row;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public Object getItem(int position)
			{
				// Rows carry no item object; callers work with the position, which getItemId also
				// returns.
				return null;
			}

			@Override
			public int getCount()
			{
				return params.items.length;
			}
		}

		/**
		 * Cursor-backed checkbox rows; the label and checked state come from the columns named by
		 * labelColumn and isCheckedColumn.
		 */
		static class CursorMultiChoiceAdapter extends CursorAdapter
		{

			final LoAlertDialog.AlertParams params;
			private final int mLabelIndex;
			private final int mIsCheckedIndex;

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent)
			{
				return params.inflater.inflate(R.layout.res_dialog_multi_row, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor)
			{
				TextView textview = (TextView)view.findViewById(R.id.dialog_item_text);
				CheckBox checkbox = (CheckBox)view.findViewById(R.id.dialog_item_check);
				textview.setText(cursor.getString(mLabelIndex));
				boolean checked;
				// Only the integer 1 counts as checked; 0, 2 or -1 all leave the box unchecked.
				if(cursor.getInt(mIsCheckedIndex) == 1)
					checked = true;
				else
					checked = false;
				checkbox.setChecked(checked);
			}

			CursorMultiChoiceAdapter(LoAlertDialog.AlertParams alertParams, Context context, Cursor cursor, boolean autoRequery)
			{
				super(context, cursor, autoRequery);
				params = alertParams;
				Cursor adapterCursor = getCursor();
				// Column indices are resolved once, so the cursor must be non-null and contain
				// both named columns; getColumnIndexOrThrow throws IllegalArgumentException
				// otherwise.
				mLabelIndex = adapterCursor.getColumnIndexOrThrow(params.labelColumn);
				mIsCheckedIndex = adapterCursor.getColumnIndexOrThrow(params.isCheckedColumn);
			}
		}

		/**
		 * Single-choice adapter over the given row layout. checkedButton and preselectedButtons track checked radio buttons so
		 * that picking one unchecks the others.
		 */
		static class SingleChoiceAdapter extends BaseAdapter
		{

			final LoAlertDialog.AlertParams params;
			final int layout;
			CompoundButton checkedButton;
			Set<CompoundButton> preselectedButtons;
			/**
			 * Holds true only at checkedItem; every other position reads as false from
			 * SparseBooleanArray.get.
			 */
			SparseBooleanArray mCheckStates;

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = params.inflater.inflate(layout, parent, false);
				TextView textview = (TextView)row.findViewById(R.id.dialog_item_text);
				RadioButton radiobutton = (RadioButton)row.findViewById(R.id.dialog_item_radio);
				// The listener is attached before setChecked below, so checking a preselected row runs it
				// and records that button as checkedButton.
				radiobutton.setOnCheckedChangeListener(new SingleChoiceCheckListener(this));
				textview.setText(params.items[position]);
				// Example: with checkedItem 2, row 2 is added to preselectedButtons and checked;
				// when the user then picks row 0, the listener unchecks row 2 and stores row 0 as
				// checkedButton.
				boolean checked = mCheckStates.get(position);
				if(checked)
				{
					// Preselected buttons are gathered in preselectedButtons. checkedButton is cleared so the listener, fired by
					// setChecked, stores this button.
					if(preselectedButtons == null)
						preselectedButtons = new HashSet<CompoundButton>();
					preselectedButtons.add(radiobutton);
					checkedButton = null;
				}
				radiobutton.setChecked(checked);
				return row;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public int getCount()
			{
				return params.items.length;
			}

			SingleChoiceAdapter(LoAlertDialog.AlertParams alertParams, int layout)
			{
				params = alertParams;
				this.layout = layout;
				checkedButton = null;
				preselectedButtons = null;
				mCheckStates = new SparseBooleanArray(params.items.length);
				// With the default checkedItem of -1, the true entry sits at a key no row has, so
				// no row starts checked.
				mCheckStates.put(params.checkedItem, true);
			}
		}

		/**
		 * Keeps the single-choice adapter to one user pick: a newly checked button unchecks either
		 * the gathered preselected buttons or the previous checkedButton. Uncheck events are
		 * ignored.
		 */
		static class SingleChoiceCheckListener
			implements android.widget.CompoundButton.OnCheckedChangeListener
		{

			final SingleChoiceAdapter adapter;

			SingleChoiceCheckListener(SingleChoiceAdapter adapter)
			{
				this.adapter = adapter;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// Binding a preselected row leaves checkedButton at its button, so the first user pick comes
					// here and unchecks every button gathered in preselectedButtons.
					if(adapter.checkedButton != null && adapter.preselectedButtons != null && adapter.preselectedButtons.size() > 0)
					{
						CompoundButton button;
						// The update clause runs after each next() assignment, so every gathered
						// button is set unchecked; those calls fire this listener with false,
						// which does nothing.
						for(Iterator iterator = adapter.preselectedButtons.iterator(); iterator.hasNext(); button.setChecked(false))
							button = (CompoundButton)iterator.next();

						adapter.preselectedButtons.clear();
						adapter.preselectedButtons = null;
					} else
					if(adapter.checkedButton != null)
						adapter.checkedButton.setChecked(false);
					adapter.checkedButton = buttonView;
				}
			}
		}

		/**
		 * Cursor-backed single-choice adapter. checkedButton and preselectedButtons track checked radio buttons so that picking
		 * one unchecks the others.
		 */
		static class CursorSingleChoiceAdapter extends CursorAdapter
		{

			final LoAlertDialog.AlertParams params;
			final int layout;
			CompoundButton checkedButton;
			Set<CompoundButton> preselectedButtons;
			SparseBooleanArray mCheckStates;
			int mLabelIndex;

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent)
			{
				return params.inflater.inflate(layout, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor)
			{
				TextView textview = (TextView)view.findViewById(R.id.dialog_item_text);
				RadioButton radiobutton = (RadioButton)view.findViewById(R.id.dialog_item_radio);
				radiobutton.setOnCheckedChangeListener(new CursorSingleChoiceCheckListener(this));
				textview.setText(cursor.getString(mLabelIndex));
				// Matches checkedItem against the cursor's row position, so the preselected row is
				// counted from the cursor's first row starting at 0.
				boolean checked = mCheckStates.get(cursor.getPosition());
				if(checked)
				{
					// Preselected buttons are gathered in preselectedButtons. checkedButton is cleared so the listener stores
					// this button.
					if(preselectedButtons == null)
						preselectedButtons = new HashSet<CompoundButton>();
					preselectedButtons.add(radiobutton);
					checkedButton = null;
				}
				radiobutton.setChecked(checked);
			}

			CursorSingleChoiceAdapter(LoAlertDialog.AlertParams alertParams, Context context, Cursor cursor, boolean autoRequery, int layout)
			{
				super(context, cursor, autoRequery);
				params = alertParams;
				this.layout = layout;
				checkedButton = null;
				preselectedButtons = null;
				// The cursor must be non-null here: getCount sizes the map, and the label column
				// must exist or getColumnIndexOrThrow throws.
				mCheckStates = new SparseBooleanArray(getCursor().getCount());
				mCheckStates.put(params.checkedItem, true);
				mLabelIndex = getCursor().getColumnIndexOrThrow(params.labelColumn);
			}
		}

		/**
		 * Same rules as SingleChoiceCheckListener, applied to the cursor adapter's checkedButton
		 * and preselectedButtons.
		 */
		static class CursorSingleChoiceCheckListener
			implements android.widget.CompoundButton.OnCheckedChangeListener
		{

			final CursorSingleChoiceAdapter adapter;

			CursorSingleChoiceCheckListener(CursorSingleChoiceAdapter adapter)
			{
				this.adapter = adapter;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// After a preselected row is bound, checkedButton holds its button, so the first user pick
					// comes here and unchecks all gathered buttons.
					if(adapter.checkedButton != null && adapter.preselectedButtons != null && adapter.preselectedButtons.size() > 0)
					{
						CompoundButton button;
						for(Iterator iterator = adapter.preselectedButtons.iterator(); iterator.hasNext(); button.setChecked(false))
							button = (CompoundButton)iterator.next();

						adapter.preselectedButtons.clear();
						adapter.preselectedButtons = null;
					} else
					if(adapter.checkedButton != null)
						adapter.checkedButton.setChecked(false);
					adapter.checkedButton = buttonView;
				}
			}
		}
	}

	/**
	 * Fluent builder: each setter stores into AlertParams and returns this; nothing touches views
	 * until create().
	 */
	public static final class Builder {
		private final AlertParams params;

		public Builder(Context context) {
			params = new AlertParams(context);
			// Resets the shared flag so a new dialog's positive button dismisses by default, even
			// if an earlier dialog changed it.
			isCancelClick = true;
		}

		public final Builder setTitle(int textId) {
			// Resolves the string resource through the builder's context right away, so the text
			// is fixed when setTitle is called.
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

		public final Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			params.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current params, so one Builder can produce
		 * several dialogs.
		 */
		public final Dialog create() {
			final LoAlertDialog dialog = new LoAlertDialog(params.context);
			// 判断标题信息
			if (params.title != null || params.iconResId >= 0) {
				if (params.title != null) {
					dialog.mTextViewTitle.setText(params.title);
					dialog.mTextViewTitle.setVisibility(View.VISIBLE);
					dialog.mViewDivider.setVisibility(View.VISIBLE);
				}
				if (params.iconResId >= 0) {
					if (params.iconResId > 0) {
						dialog.mImageViewTitleIcon
								.setImageResource(params.iconResId);
						dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
					}
				}
				dialog.mLinearLayoutTop.setVisibility(View.VISIBLE);
			}
			// 设置文本框
			if (params.message != null) {
				dialog.mTextViewMiddle.setText(params.message);
				// The message is centred vertically in its view; the horizontal alignment is left
				// to the layout.
				dialog.mTextViewMiddle.setGravity(Gravity.CENTER_VERTICAL);
				dialog.mTextViewMiddle.setVisibility(View.VISIBLE);
			}
			// 设置底部按钮
			if (params.positiveText != null
					|| params.negativeText != null) {
				if (params.positiveText != null) {
					dialog.mButtonRight.setText(params.positiveText);
					dialog.mButtonRight.setVisibility(View.VISIBLE);
					dialog.mButtonRight
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									if (params.positiveListener != null) {
										params.positiveListener
												.onClick(dialog,
														BUTTON_POSITIVE);
									}
									// The flag is read at click time, so the dialog stays open if
									// it is false when the button is pressed.
									if (isCancelClick == true) {
										dialog.dismiss();
									}
								}
							});
				}
				if (params.negativeText != null) {
					dialog.mButtonLeft.setText(params.negativeText);
					dialog.mButtonLeft.setVisibility(View.VISIBLE);
					dialog.mButtonLeft
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									if (params.negativeListener != null) {
										params.negativeListener
												.onClick(dialog,
														BUTTON_NEGATIVE);
									}
									// Unlike the positive button, the negative one always
									// dismisses, whatever isCancelClick holds.
									dialog.dismiss();
								}
							});
				}
				dialog.mLinearLayoutBottom.setVisibility(View.VISIBLE);
			}

			dialog.setCancelable(params.cancelable);
			// Clears any cancel listener, so cancelling by back key or outside touch runs no
			// callback.
			dialog.setOnCancelListener(null);
			if (params.keyListener != null) {
				dialog.setOnKeyListener(params.keyListener);
			}
			// Overrides the true set in the constructor; with the default false, outside touches
			// do not cancel.
			dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
			return dialog;
		}

		/**
		 * Shortcut for create() then show(); returns the shown dialog so the caller can dismiss it
		 * later.
		 */
		public final Dialog show() {
			Dialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

}
