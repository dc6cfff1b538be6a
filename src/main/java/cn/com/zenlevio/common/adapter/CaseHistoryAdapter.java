/*
 * Binds a patient's case rows to res_row_case_history and tags each row with its consult id, case
 * id and case type for click handlers. The case type label is shown only when setType(2) has been
 * called.
 */
package cn.com.zenlevio.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import cn.com.liver.doctor.R;

/**
 * Accepted cases of one patient. Type 2 (picking a case) also shows each case's type.
 */
public class CaseHistoryAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter {

    private int type;

    public CaseHistoryAdapter(Context context) {
        super(context, R.layout.res_row_case_history);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
        int caseTypeIndex = cursor.getColumnIndex("case_type");
        // A missing case_type column or a null value counts as type 1, so cursors without that
        // column still bind.
        int caseType = caseTypeIndex < 0 || cursor.isNull(caseTypeIndex) ? 1 : cursor.getInt(caseTypeIndex);
        String caseId = cursor.getString(cursor.getColumnIndex("case_id"));
        View row = holder.getConvertView();
        row.setTag(R.id.key, cursor.getString(cursor.getColumnIndex("consult_id")));
        // The case id is stored as an Integer, and a null case_id stays null.
        row.setTag(R.id.case_id, caseId == null ? null : Integer.valueOf(caseId));
        row.setTag(R.id.case_type, caseType);
        ((TextView) holder.getView(R.id.tv_name)).setText(cursor.getString(cursor.getColumnIndex("real_name")));
        ((TextView) holder.getView(R.id.tv_content)).setText(cursor.getString(cursor.getColumnIndex("title")));
        TextView typeView = (TextView) holder.getView(R.id.tv_case_type);
        // The type field starts at 0, so the label stays hidden unless setType(2) has been called.
        typeView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // Type 1 gets the first label, type 2 the second, and every other value the third.
        typeView.setText(caseType == 1 ? "图文病历" : caseType == 2 ? "电话咨询" : "门诊加号");
    }
}
