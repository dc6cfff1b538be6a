/*
 * Builds a table of text cells, three per row, from maps keyed by extra_text, and rebuilds it
 * whenever an item is replaced. populate clears the container and adds one horizontal row per
 * three items to a TableLayout, with 2-pixel grey rules between rows. It pads the last row with
 * invisible cells so the columns line up. addItem adds one weighted cell, plus a vertical rule
 * after every column except the last. updateItem swaps one map in the stored list and calls
 * populate again with the stored container, so populate must run first.
 */
package cn.com.zenlevio.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.widget.PopUpDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 专家和普通用户选项卡
 * 
 */
public class TypeSelectGrid {
	private final String TAG = TypeSelectGrid.class.getSimpleName();
	/**
	 * Row breaks, padding count and the vertical-rule check all derive from this value.
	 */
	private int columns = 3;
	public int[] columnSteps = { 0, 1, 2, 3, 6, 9, 12, 15, 18, 21 };
	private View.OnClickListener listener;
	private Activity activity;
	private List<HashMap<String, String>> items;
	private ViewGroup container;

	/**
	 * Used by TypeClickListener as the index of the item to replace.
	 */
	static int getSelectedIndex(TypeSelectGrid grid) {
		return 0;
	}

	static PopUpDialog getPopDialog(TypeSelectGrid grid) {
		return null;
	}

	public TypeSelectGrid(Activity activity, View.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public final void populate(List<HashMap<String, String>> itemList,ViewGroup container) {
		
		this.container = container;
		int conChildCount = container.getChildCount();
		// Clearing first makes repeated calls from updateItem replace the old table instead of
		// stacking a second one.
		if( conChildCount > 0)container.removeAllViews();

		// The list is kept by reference, so updateItem's set also changes the caller's list.
		this.items = itemList;

		LinearLayout gridLine = null;
		TableLayout outTable = new TableLayout(activity);
		for (int i = 0; i < itemList.size(); i++) {
			// Starts a new row every 3 items; every row after the first is preceded by a
			// full-width 2-pixel grey line.
			if (i % columns == 0) {
				if (i != 0) {
					final ImageView line = new ImageView(activity);
					final ViewGroup.LayoutParams lineLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
					line.setBackgroundColor(Color.rgb(227, 227, 227));
					outTable.addView(line, lineLayout);
				}
				gridLine = new LinearLayout(activity);
				gridLine.setOrientation(LinearLayout.HORIZONTAL);
				outTable.addView(gridLine,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			addItem(i, columns, gridLine, itemList, View.VISIBLE);
		}
		// Padding example: 7 items leave 1 in the last row, so invisible cells with ids 7 and 8
		// fill it. INVISIBLE still takes up layout space, so the visible cell keeps a third of the
		// width.
		if (itemList.size() % columns != 0) {
			for (int i = 0; i < (columns - itemList.size() % columns); i++) {
				addItem(itemList.size() + i, columns, gridLine, itemList,View.INVISIBLE);
			}
		}
		container.addView(outTable);
	}

	private void addItem(int textId, int maxColum, LinearLayout typeLayout,List<HashMap<String, String>> itemList, int visibility) {
		LinearLayout answerLayout = new LinearLayout(activity);
		// Every cell gets the same weight, so cells share the row width equally apart from the
		// fixed 2-pixel rules.
		LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100.0F);
		answerLayout.setOrientation(LinearLayout.VERTICAL);
		// The id is the item index, so a listener can tell which cell was tapped; padding cells
		// get ids past the end of the list.
		answerLayout.setId(textId);
		answerLayout.setOnClickListener(listener);
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.res_type_cell, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_type_cell);
		// For padding cells itemList.get throws IndexOutOfBoundsException; it is logged and the
		// cell keeps the layout's own text.
		try {
			textView.setText(itemList.get(textId).get("extra_text"));
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		answerLayout.addView(textView);
		typeLayout.addView(answerLayout, answerParams);

		// Vertical rule after columns 0 and 1 only. textId 5 is column 5 % 3 = 2, the last, so it
		// gets none; the rule takes the cell's visibility.
		if ((textId % maxColum) != (maxColum - 1)) {
			final ImageView line = new ImageView(activity);
			final ViewGroup.LayoutParams lineLayout = new ViewGroup.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
			line.setBackgroundColor(Color.rgb(227, 227, 227));
			typeLayout.addView(line, lineLayout);
			line.setVisibility(visibility);
		}
		answerLayout.setVisibility(visibility);
	}
	
	/**
	 * synchronized serialises updates to the shared list. index must lie inside the list, or set
	 * throws. The call does nothing before the first populate, while items is still null.
	 */
	public final synchronized void updateItem(HashMap<String,String> item, int index){
		if(items != null){
			items.set(index, item);
			populate(items, this.container);
		}
	}
}
