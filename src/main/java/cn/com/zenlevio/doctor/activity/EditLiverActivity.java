/*
 * Shows the liver-disease departments as a checkable list and returns or saves the names that are
 * checked. DiseasePresenter loads the departments, and onDiseasesData hands the cursor to
 * LiverAdapter. The adapter stores checked state by department code, so recycled rows redraw
 * correctly. Entries preselected from the EXTRA_CONTENT string are marked first. On confirm, the
 * checked names are joined with spaces. They go back to the caller in the offline-verify flow;
 * otherwise they are saved through the presenter.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter2.DiseasePresenter;
import cn.com.zenlevio.common.presenter3.DoctorContract;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.view.DiseaseView;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择肝病
 */

public class EditLiverActivity extends BaseActivity implements DiseaseView {

    /**
     * Names an intent extra; it is not read in this file.
     */
    public static String FLAG_DOCTOR_INFO = EditLiverActivity.class.getName() + ".FLAG_DOCTOR_INFO";
    /**
     * Boolean extra; when true, the confirm button returns the selection to the caller instead of
     * saving it.
     */
    public static String FLAG_OFF_LINE_VERIFY = EditLiverActivity.class.getName() + ".FLAG_OFF_LINE_VERIFY";
    private DoctorContract presenter;
    private ListView mListView;
    private LiverAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_liver);
        initViews();
        initData();
    }

    private void initData() {
        presenter = new DiseasePresenter<>(this, this);
        presenter.loadDepartments();
        mAdapter = new LiverAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Department comes from the tag that bindView sets on each row, so a click
                // reads the row's current record without touching the cursor.
                Department item = (Department) view.getTag(R.id.key);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                mListView.setItemChecked(position, checked);
                mAdapter.putChecked(item.getCode(), item.getName(), checked);
            }
        });
        // Runs after the adapter exists, because putChecked writes into it.
        initChecked();
    }

    private void initViews() {
        setTitle("肝病");
        mListView = (ListView) findViewById(R.id.lv_liver);
        setWindowTitleRight(initRightView());
    }

    private void initChecked() {
        // The presenter turns the caller's EXTRA_CONTENT string into Department records; each one
        // starts checked.
        List<Department> departments=presenter.queryDepartments(getIntent().getStringExtra(ExtraKeys.EXTRA_CONTENT));
        if (departments!=null){
            for (Department department:departments) {
                mAdapter.putChecked(department.getCode(),department.getName(),true);
            }
        }
    }

    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        TextView tvTitleView=(TextView)rightView.findViewById(R.id.tv_title_view);
        tvTitleView.setVisibility(View.VISIBLE);
        tvTitleView.setText(R.string.sure);
        tvTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked names with trailing spaces and trims the result; for example,
                // two checked names give "A B". The order follows the HashMap's iteration, not the
                // list order.
                String value = "";
                Map<Integer, String> map = mAdapter.getCheckedMap();
                for (Integer code : map.keySet()) {
                    value += (map.get(code) + " ");
                }
                if (getIntent().getBooleanExtra(FLAG_OFF_LINE_VERIFY, false)) {
                    Intent intent = new Intent();
                    intent.putExtra("str_key", value.trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    changeInfo(value.trim());
                }
            }
        });
        return rightView;
    }

    /**
     * Only the department field is filled on a fresh DoctorUser before it is passed to
     * presenter.saveDoctor.
     */
    private void changeInfo(String value) {
        DoctorUser user = new DoctorUser();
        user.setDepartment(value);
        presenter.saveDoctor(user);
    }

    @Override
    public void showLoading() {
        showNetConnection();
    }

    @Override
    public void hideLoading() {
        dissNetConnection();
    }

    /**
     * Gives DoctorUserLogic's class name through the DiseaseView contract.
     */
    @Override
    public String getActionPackage() {
        return DoctorUserLogic.class.getName();
    }

    /**
     * Each newly loaded cursor replaces the adapter's current one.
     */
    @Override
    public void onDiseasesData(Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void showError(String msg) {
        showToastShort(msg);
    }

    /**
     * Cursor adapter whose checkbox state lives in maps keyed by department code rather than in
     * the row views, which get reused while scrolling.
     */
    class LiverAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter {

        /** Key:Department.code; **/
        private Map<Integer, Boolean> mCheckedMap=new HashMap<>();
        /**
         * Code-to-name map for the checked departments; getCheckedMap returns this map itself, and
         * the confirm button builds its text from it.
         */
        private Map<Integer, String> mNameCheckedMap=new HashMap<>();

        public LiverAdapter(Context context) {
            super(context , R.layout.liver_deparment_item);
        }

        /**
         * A null code is ignored. Checking writes both maps and unchecking removes from both, so
         * they always hold the same keys. Visible rows are then redrawn.
         */
        public void putChecked(Integer department, String objKey, boolean checked) {
            if (department != null) {
                if (checked) {
                    mCheckedMap.put(department, checked);
                    mNameCheckedMap.put(department,objKey);
                } else {
                    mCheckedMap.remove(department);
                    mNameCheckedMap.remove(department);
                }
                notifyDataSetChanged();
            }
        }
        public Map<Integer, String> getCheckedMap(){
            return mNameCheckedMap;
        }

        @Override
        protected void bindView(JavaBeanBaseAdapter.ViewHolder viewHolder, Cursor cursor) {
            TextView tvName=(TextView)viewHolder.getView(R.id.tv_name);
            CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.cb_checked);
            Department department =DBUtils.getInstance(EditLiverActivity.this).getObjFromCursor(cursor, Department.class);
            viewHolder.getConvertView().setTag(R.id.key, department);
            tvName.setText(department.getName());
            // Every row sets its checkbox either way, so a reused view never shows the previous
            // row's state.
            if (mCheckedMap.containsKey(department.getCode()) && mCheckedMap.get(department.getCode())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
