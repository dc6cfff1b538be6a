/*
 * Lets a doctor edit one profile or group field, chosen by the title passed in the intent, and
 * either hands the text back to the caller as a result or submits it through DoctorPresenter.
 * Depending on title and flag it shows a single-line field, a multi-line field with a
 * remaining-character counter, or, for flag 3 or 4, two linked lists read from the content
 * provider: top-level departments and their children, or provinces and their hospitals. Picking a
 * left row checks it, queries the matching right rows and checks the first of them; if there are
 * none, a dictionary request is sent instead. The title-bar button built in initRightView
 * dispatches on the title, and netWorkSet turns the chosen field into a DoctorUser update.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.RequestType;
import cn.com.zenlevio.common.presenter3.DoctorPresenter;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.Hospital;
import cn.com.zenlevio.common.store.bean.Province;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.view.ActionView;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EditInfoActivity extends BaseActivity implements ActionView {
	public static final int TYPE_JUST_NAME = 1; // 只有name一个EditText
	public static final int TYPE_JUST_SELECT = 2; // 只有两个平级的listview
	public static final int TYPE_JUST_CONTENT = 3; // 只有多行文字的EditText
	/**
	 * Only feeds the counter in tvNum, which shows MAX_LENGTH minus the current content length.
	 */
	public static final int MAX_LENGTH = 120; // 最大字数

	private EditText etName;
	private EditText etContent;
	private TextView tvNum;
	private Button btnClear;
	private View vEditName;
	private View vEditContent;
	private View llDepartment;
	private ListView mLeftListView;
	private ListView mRightListView;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	/**
	 * Both cursors are held by the activity and closed in onDestroy; rightCursor is replaced each
	 * time a left row is checked.
	 */
	private Cursor leftCursor = null;
	private Cursor rightCursor = null;
	// 标题栏右侧的提交或保存按钮
	private TextView tvRight;
	/**
	 * Length of the original content; the name watcher compares against it, and initRightView puts
	 * the caret there.
	 */
	private int strLength;
	private String title;
	private String content;
	private DoctorPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_info_edit);
		// initView must run first, because initData and the methods it calls use the views found
		// here.
		initView();
		initData();
		// Created after initData, but presenter is only used from click handlers, which cannot
		// fire before onCreate returns.
		presenter = new DoctorPresenter(this, this);
		MobclickAgent.onEvent(this, "pv");
	}

	private void initData() {

		// Both title and content are required: equals and length are called on them without a null
		// check.
		title = getIntent().getStringExtra("title_key");
		content = getIntent().getStringExtra("str_content_key");

		// Defaults to -1, which selects neither list mode.
		flag = getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1);
		strLength = content.length();
		// Builds tvRight and shows an edit view; it must run before the flag branch, which uses
		// tvRight and hides both edit views so the list mode wins over initRightView.
		setTitleKey(title);
		if (title.equals("行医时间")) {
			etName.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// 判断显示哪个view
		if (3 == flag || 4 == flag) {
			llDepartment.setVisibility(View.VISIBLE);
			vEditName.setVisibility(View.GONE);
			vEditContent.setVisibility(View.GONE);
			if (3 == flag) {
				leftAdapter = new LeftAdapter(this, Department.class);
				rightAdapter = new RightAdapter(this, Department.class);
				mLeftListView.setAdapter(leftAdapter);
				// 读取科室表数据
				leftCursor = getContentResolver().query(
						DBUtils.getInstance(this).getUri(Department.class),
						null, "pCode =? ", new String[] { "0" }, null);
				// Checks the first top-level row, which also fills rightAdapter with its children;
				// the submit button appears only when at least one row exists.
				if (leftCursor != null && leftCursor.moveToFirst()) {
					tvRight.setVisibility(View.VISIBLE);
					leftAdapter.changeChecked(leftCursor.getInt(leftCursor
							.getColumnIndex("code")), true,
							rightAdapter);
				}
			} else if (4 == flag) {
				leftAdapter = new LeftAdapter(this, Province.class);
				rightAdapter = new RightAdapter(this, Hospital.class);
				mLeftListView.setAdapter(leftAdapter);
				// Provinces are read unfiltered; the hospitals follow from the checked province.
				leftCursor = getContentResolver().query(
						DBUtils.getInstance(this).getUri(Province.class),
						null, null, null, null);
				if (leftCursor != null && leftCursor.moveToFirst()) {
					tvRight.setVisibility(View.VISIBLE);
					leftAdapter.changeChecked(leftCursor.getInt(leftCursor
							.getColumnIndex("code")), true, rightAdapter);
				}

			}
			// changeChecked ran while leftCursor sat on row 0, so swapCursor's moveToNext loop
			// starts at row 1 and does not reset row 0's true entry to false.
			leftAdapter.swapCursor(leftCursor);
			mLeftListView.setOnItemClickListener(leftAdapter);
			mRightListView.setAdapter(rightAdapter);
			mRightListView.setOnItemClickListener(rightAdapter);
		}

	}

	private void initView() {
		vEditName = findViewById(R.id.fl_edit_name);
		vEditContent = findViewById(R.id.fl_edit_content);
		etName = (EditText) findViewById(R.id.et_edit_name);
		etContent = (EditText) findViewById(R.id.et_content);
		tvNum = (TextView) findViewById(R.id.tv_num);
		btnClear = (Button) findViewById(R.id.btn_clear);
		llDepartment = findViewById(R.id.ll_department);
		mLeftListView = (ListView) findViewById(R.id.lv_edit_left);
		mRightListView = (ListView) findViewById(R.id.lv_edit_right);
		findViewById(R.id.btn_contact_service).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// This button is made visible only for the "意见反馈" title in initRightView.
						presenter.contactService(RequestType.FEEDBACK);
					}
				});
	}

	/**
	 * These match the literals 3 and 4 tested in initData.
	 */
	public static final int FLAG_DEPARTMENT = 3;
	public static final int FLAG_HOSPITAL = 4;

	private int flag;

	/**
	 * Only ever makes a view visible and never hides one; TYPE_JUST_SELECT changes nothing.
	 */
	private void setTypeVisibleOrGone(int flag) {
		switch (flag) {
		case TYPE_JUST_NAME:
			vEditName.setVisibility(View.VISIBLE);
			break;
		case TYPE_JUST_SELECT:
			break;
		case TYPE_JUST_CONTENT:
			vEditContent.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Pre-fills the field that matches the title and picks the edit view to show. The text is set
	 * before setTitleKey adds its watchers, so the pre-fill does not trigger them.
	 */
	private View initRightView() {
		View v = LayoutInflater.from(this).inflate(R.layout.title_right, null);

		tvRight = (TextView) v.findViewById(R.id.tv_title_view);

		if (title.equals("意见反馈")) {
			setTypeVisibleOrGone(TYPE_JUST_CONTENT);
			tvRight.setText(R.string.submit);
			findViewById(R.id.btn_contact_service).setVisibility(View.VISIBLE);
		} else if (title.equals("专长") || title.equals("群简介")
				|| title.equals("问题一回答") || title.equals("问题二回答")
				|| title.equals("问题三回答")) {
			// The caret is placed after the pre-filled text, at strLength.
			etContent.setText(content);
			etContent.setSelection(strLength);
			setTypeVisibleOrGone(TYPE_JUST_CONTENT);
			tvRight.setText(R.string.save);
		} else {
			etName.setText(content);
			etName.setSelection(strLength);
			setTypeVisibleOrGone(TYPE_JUST_NAME);
			tvRight.setText(R.string.save);
		}

		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The literal content "false" is checked before any title and returns the name
				// text with RESULT_CANCELED, without sending a request.
				if (content.equals("false")) {
					// 如果为false 直接返回
					Intent intent = new Intent();
					intent.putExtra("str_key", etName.getText().toString());
					setResult(RESULT_CANCELED, intent);
					finish();
				} else if (title.equals("意见反馈")) {
					presenter.submitFeedback(etContent.getText().toString());
				} else if (title.equals("群名字")) {
					// The cluster id comes from the launching intent; the presenter does the
					// update.
					presenter.updateClusterName(getIntent().getStringExtra(
							ExtraKeys.EXTRA_CLUSTER_ID), etName.getText()
							.toString());
				} else if (title.equals("群简介")) {
					presenter.updateClusterIntro(getIntent().getStringExtra(
							ExtraKeys.EXTRA_CLUSTER_ID), etContent.getText()
							.toString());
				} else if (title.equals("问题一回答")) {
					// The three answer titles return the multi-line text with RESULT_OK and send
					// no request.
					Intent intent = new Intent();
					intent.putExtra("str_key", etContent.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else if (title.equals("问题二回答")) {
					Intent intent = new Intent();
					intent.putExtra("str_key", etContent.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else if (title.equals("问题三回答")) {
					Intent intent = new Intent();
					intent.putExtra("str_key", etContent.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Every other title, including the two list modes, goes through netWorkSet.
					netWorkSet();
				}

			}
		});
		return v;
	}

	@Override
	protected void onTitleBackPressed() {
		// Back hands the original content, not the edited text, to the caller with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("str_key", content);
		setResult(RESULT_OK, intent);
		finish();
		super.onTitleBackPressed();
	}

	private void setTitleKey(String title) {
		// The right-hand view is attached here, so tvRight exists once this returns.
		setTitle(title);
		setWindowTitleRight(initRightView());
		// 姓名设置监听 如果有字符改变显示保存按钮
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a change in length shows the button: with original "abc" (strLength 3),
				// replacing one letter keeps length 3 and leaves it as it was, while typing "abcd"
				// (4) shows it.
				if (strLength != s.length()) {
					tvRight.setVisibility(View.VISIBLE);
				}
				// The clear button follows the field: shown for any text, gone when it is empty.
				if (s.length() > 0) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change shows the button; with 100 characters the counter reads 120 - 100 =
				// 20.
				tvRight.setVisibility(View.VISIBLE);
				tvNum.setText(String.format("%s", MAX_LENGTH - s.length()));
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etName.getText().clear();
			}
		});
		// Sets the first counter value because the pre-fill happened before this watcher existed;
		// 30 pre-filled characters give 90.
		tvNum.setText(String.valueOf(MAX_LENGTH - etContent.length()));
	}

	private void netWorkSet() {
		// Only the field that matches the title is set on the DoctorUser before it is sent.
		DoctorUser doctorUser = new DoctorUser();
		// A parent whose children were just fetched has no checked child until one is tapped.
		if (rightAdapter != null && rightAdapter.getChecked() == null) {
			showToastShort("请选择" + title);
			return;
		}
		if (title.equals("姓名")) {
			doctorUser.setRealName(etName.getText().toString());
		} else if (title.equals("职称")) {
		} else if (title.equals("科室")) {
			// Joins the checked parent and child names with one space; both come from getChecked,
			// which depends on the checked rows having been bound.
			doctorUser.setDepartment(((Department) leftAdapter.getChecked())
					.getName()
					+ " "
					+ ((Department) rightAdapter.getChecked()).getName());
		} else if (title.equals("医院")) {
			doctorUser.setHospital(((Province) leftAdapter.getChecked())
					.getName()
					+ " "
					+ ((Hospital) rightAdapter.getChecked()).getName());
		} else if (title.equals("学历")) {
		} else if (title.equals("行医时间")) {
			// Empty input gives 0. The field takes digits only; a number too large for an int is
			// refused with a message.
			try {
				doctorUser
						.setMedicineYears(TextUtils.isEmpty(etName.getText()
								.toString()) ? 0 : Integer.parseInt(etName
								.getText().toString()));
			} catch (NumberFormatException e) {
				showToastShort("请输入正确的行医时间");
				return;
			}
		} else if (title.equals("专长")) {
			doctorUser.setExpert(etContent.getText().toString());
		}
		presenter.updateDoctorInfo(doctorUser);
	}

	@Override
	public String getActionPackageName() {
		// The presenter side of this activity is identified by the DoctorUserLogic class name.
		return DoctorUserLogic.class.getName();
	}

	@Override
	public void showLoading() {
		// The ActionView hooks map onto the base activity's loading dialog, toast and finish.
		showNetConnection();
	}

	@Override
	public void hideLoading() {
		dissNetConnection();
	}

	@Override
	public void showError(String msg) {
		showToastShort(msg);
	}

	@Override
	public void finishView() {
		finish();
	}

	/**
	 * Right-hand list. keyMap holds a checked flag per row code, and objMap holds the bean of the
	 * checked row, captured while that row is bound.
	 */
	class RightAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter implements
			AdapterView.OnItemClickListener {
		/**
		 * Entries from earlier parents remain after a new parent is picked, but changeChecked sets
		 * all of them to false.
		 */
		private Map<Integer, Boolean> keyMap = new HashMap<Integer, Boolean>();
		private Map<Object, Boolean> objMap = new HashMap<Object, Boolean>();
		/**
		 * Compared by class name in bindView to choose which bean type a row is read as.
		 */
		private Class cls;

		public RightAdapter(Context context, Class cls) {
			super(context, R.layout.department_list_item, true);
			this.cls = cls;

		}

		@Override
		public Cursor swapCursor(Cursor c) {
			// The checked object belongs to the old cursor's rows; the new rows set their own in
			// bindView.
			objMap.clear();
			// The loop starts from the cursor's current position; the caller already moved to row
			// 0 and checked it, so only the later rows are read for their code and marked
			// unchecked.
			while (c != null && c.moveToNext()) {
				Department department = DBUtils.getInstance(
						EditInfoActivity.this).getObjFromCursor(c,
						Department.class);
				keyMap.put(department.getCode(), false);
			}
			return super.swapCursor(c);
		}

		/**
		 * 改变选中项
		 * 
		 * @param key
		 * @param checked
		 *            选中置为true
		 */

		public synchronized void changeChecked(int key, boolean checked) {
			// Keeps at most one true entry. put on an existing key only replaces its value, so
			// changing values while iterating keySet is allowed, and the int key unboxes keyInMap
			// so the comparison is by value.
			if (keyMap != null) {
				keyMap.put(key, checked);
				for (Integer keyInMap : keyMap.keySet()) {
					if (key != keyInMap) {
						keyMap.put(keyInMap, false);
					}
				}
			}
			// Redraws the rows so that bindView shows the new circle and records the checked bean.
			notifyDataSetChanged();

		}

		/**
		 * 获取选中对象
		 * 
		 * @return
		 */

		public synchronized Object getChecked() {
			// Returns null until the checked row has been bound, and again after swapCursor clears
			// objMap.
			if (objMap != null) {
				for (Object obj : objMap.keySet()) {
					if (objMap.get(obj)) {
						return obj;
					}
				}
			}
			return null;
		}

		@Override
		protected void bindView(JavaBeanBaseAdapter.ViewHolder holder,
				Cursor cursor) {
			TextView tvName = (TextView) holder.getView(R.id.tv_name);
			if (Department.class.getName().equals(cls.getName())) {
				Department department = DBUtils.getInstance(
						EditInfoActivity.this).getObjFromCursor(cursor,
						Department.class);
				tvName.setText(department.getName());
				holder.getView(R.id.department_root).setTag(R.id.key,
						department.getCode());
				// A code missing from keyMap counts as unchecked; a checked row replaces objMap's
				// contents, so it holds at most one bean.
				if (keyMap != null && department != null
						&& keyMap.get(department.getCode()) != null
						&& keyMap.get(department.getCode())) {
					objMap.clear();
					objMap.put(department, true);
					holder.getView(R.id.view_circle).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.view_circle).setVisibility(View.INVISIBLE);
				}
			} else if (Hospital.class.getName().equals(cls.getName())) {
				Hospital province = DBUtils.getInstance(EditInfoActivity.this)
						.getObjFromCursor(cursor, Hospital.class);
				tvName.setText(province.getName());
				holder.getView(R.id.department_root).setTag(R.id.key,
						province.getCode());
				if (keyMap != null && province != null
						&& keyMap.get(province.getCode()) != null
						&& keyMap.get(province.getCode())) {
					objMap.clear();
					objMap.put(province, true);
					holder.getView(R.id.view_circle).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.view_circle).setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the code that bindView stored as a tag; this works only if department_root is
			// the row view that is passed in here.
			Integer key = (Integer) view.getTag(R.id.key);
			rightAdapter.changeChecked(key, true);

		}
	}

	/**
	 * Left-hand list of parents; checking one drives what the right list shows and which of its
	 * rows is checked.
	 */
	class LeftAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter implements
			AdapterView.OnItemClickListener {
		private Context mContext;
		private Class cls;
		private Map<Integer, Boolean> keyMap;
		private Map<Object, Boolean> objMap;

		public LeftAdapter(Context context, Class cls) {
			super(context, R.layout.department_list_item);
			mContext = context;
			this.cls = cls;
			keyMap = new HashMap<Integer, Boolean>();
			objMap = new HashMap<Object, Boolean>();
		}

		@Override
		public Cursor swapCursor(Cursor c) {
			// The same first-row skip as in RightAdapter.swapCursor applies: each row from the
			// current position on is marked unchecked.
			if (Department.class.getName().equals(cls.getName())) {
				while (c != null && c.moveToNext()) {
					Department department = (Department) DBUtils.getInstance(
							EditInfoActivity.this).getObjFromCursor(c, cls);
					keyMap.put(department.getCode(), false);
				}
			} else if (Province.class.getName().equals(cls.getName())) {
				while (c != null && c.moveToNext()) {
					Province country = (Province) DBUtils.getInstance(
							EditInfoActivity.this).getObjFromCursor(c, cls);
					keyMap.put(country.getCode(), false);
				}
			}
			return super.swapCursor(c);
		}

		/**
		 * 改变选中项
		 * 
		 * @param key
		 * @param checked
		 *            选中置为true
		 * @param adapter
		 *            右侧ListView的adapter
		 */

		public synchronized void changeChecked(int key, boolean checked,
				JavaBeanBaseAdapter.BaseCursorAdapter adapter) {
			// Same one-true rule as RightAdapter.changeChecked.
			if (keyMap != null) {
				keyMap.put(key, checked);
				for (Integer keyInMap : keyMap.keySet()) {
					if (key != keyInMap) {
						keyMap.put(keyInMap, false);
					}
				}
			}
			notifyDataSetChanged();
			// Departments match children by pCode, hospitals by city, each against the picked
			// code; picking code 12 queries pCode = "12".
			if (Department.class.getName().equals(cls.getName())) {
				rightCursor = getContentResolver().query(
						DBUtils.getInstance(mContext).getUri(Department.class),
						null, "pCode =? ", new String[] { String.valueOf(key) },
						null);
			} else if (Province.class.getName().equals(cls.getName())) {
				rightCursor = getContentResolver().query(
						DBUtils.getInstance(mContext).getUri(Hospital.class),
						null, "city =? ", new String[] { String.valueOf(key) },
						null);
			}

			// When children exist, the first is checked; rightCursor is left on that row for the
			// swap below.
			if (rightCursor != null && rightCursor.moveToFirst()) {
				rightAdapter.changeChecked(
						rightCursor.getInt(rightCursor
								.getColumnIndex("code")), true);

			} else {
				// No local children: a dictionary request is sent with the parent code in
				// EXTRA_NUMBER and a type that differs per branch. The callback only dismisses the
				// loading view and shows the message when the status is not "0"; it does not query
				// the right list again.
				if (Department.class.getName().equals(cls.getName())) {
					showNetConnection();
					Intent intent = new Intent(
							DoctorLogic.class.getName()
									+ ":doGetDataDictionary");
					intent.putExtra(ExtraKeys.EXTRA_TYPE, 4);
					intent.putExtra(ExtraKeys.EXTRA_NUMBER, key);
					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							dissNetConnection();
							String code = intent
									.getStringExtra("business_status_code");
							if (!"0".equals(code)) {
								showToastShort(intent
										.getStringExtra("business_status_msg"));
							}
						}
					});
				} else if (Province.class.getName().equals(cls.getName())) {
					showNetConnection();
					Intent intent = new Intent(
							DoctorLogic.class.getName()
									+ ":doGetDataDictionary");
					intent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
					intent.putExtra(ExtraKeys.EXTRA_NUMBER, key);
					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							dissNetConnection();
							String code = intent
									.getStringExtra("business_status_code");
							if (!"0".equals(code)) {
								showToastShort(intent
										.getStringExtra("business_status_msg"));
							}
						}
					});
				}
			}

			// Same order as the left list: rightCursor was moved to its first row before
			// changeChecked, so swapping it in keeps the first child checked. A null or empty
			// cursor is still swapped in, which empties the right list while the dictionary
			// request runs. The previous child cursor is closed.
			adapter.changeCursor(rightCursor);

		}

		/**
		 * 获取选中对象
		 * 
		 * @return
		 */

		public synchronized Object getChecked() {
			// Same rules as RightAdapter.getChecked.
			if (objMap != null) {
				for (Object obj : objMap.keySet()) {
					if (objMap.get(obj)) {
						return obj;
					}
				}
			}
			return null;
		}

		@Override
		protected void bindView(JavaBeanBaseAdapter.ViewHolder holder,
				Cursor cursor) {
			TextView tvName = (TextView) holder.getView(R.id.tv_name);
			if (Department.class.getName().equals(cls.getName())) {
				Department department = (Department) DBUtils.getInstance(
						EditInfoActivity.this).getObjFromCursor(cursor, cls);
				tvName.setText(department.getName());
				holder.getView(R.id.department_root).setTag(R.id.key,
						department.getCode());
				// keyMap.get is unboxed here, so every row's code must already be in keyMap, as
				// swapCursor and changeChecked ensure. The checked row gets a white background and
				// the others gray.
				if (keyMap != null && department != null
						&& keyMap.get(department.getCode())) {
					objMap.clear();
					objMap.put(department, true);
					holder.getView(R.id.department_root).setBackgroundResource(
							R.color.white);
					holder.getView(R.id.view_circle).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.view_circle).setVisibility(View.INVISIBLE);
					holder.getView(R.id.department_root).setBackgroundResource(
							R.color.linecolor_gray);
				}
			} else if (Province.class.getName().equals(cls.getName())) {
				Province province = (Province) DBUtils.getInstance(
						EditInfoActivity.this).getObjFromCursor(cursor, cls);
				tvName.setText(province.getName());
				holder.getView(R.id.department_root).setTag(R.id.key,
						province.getCode());
				if (keyMap != null && province != null
						&& keyMap.get(province.getCode())) {
					objMap.clear();
					objMap.put(province, true);
					holder.getView(R.id.view_circle).setVisibility(View.VISIBLE);
					holder.getView(R.id.department_root).setBackgroundResource(
							R.color.white);
				} else {
					holder.getView(R.id.view_circle).setVisibility(View.INVISIBLE);
					holder.getView(R.id.department_root).setBackgroundResource(
							R.color.linecolor_gray);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Integer key = (Integer) view.getTag(R.id.key);
			// Routes through the activity's leftAdapter field, passing the activity's rightAdapter
			// as the list to refill.
			leftAdapter.changeChecked(key, true, rightAdapter);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes only the cursors that are still open and clears the fields.
		if (leftCursor != null && !leftCursor.isClosed()) {
			leftCursor.close();
			leftCursor = null;
		}
		if (rightCursor != null && !rightCursor.isClosed()) {
			rightCursor.close();
			rightCursor = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking for the analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
