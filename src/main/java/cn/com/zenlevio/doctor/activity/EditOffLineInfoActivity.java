/*
 * Edits one text field (title and starting text come from "title_key" and "str_content_key") and
 * sends the result back under "str_key". The save button appears only once the text length differs
 * from the starting length. Save returns the typed text; the back button returns the starting
 * text.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;

public class EditOffLineInfoActivity extends BaseActivity {

    private EditText etName;
    private Button btnClear;
    private View vEditName;
    private String title,content;
    private TextView tvRight;
    /**
     * Length of the starting content; afterTextChanged compares each edit against it to decide
     * whether to show the save button.
     */
    private int strLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        initView();
        MobclickAgent.onEvent(this, "pv");
    }

    private void initView() {
        title=getIntent().getStringExtra("title_key");
        content=getIntent().getStringExtra("str_content_key");
        strLength=content.length();
        vEditName = findViewById(R.id.fl_edit_name);
        vEditName.setVisibility(View.VISIBLE);
        etName =(EditText ) findViewById(R.id.et_edit_name);
        btnClear=(Button)findViewById(R.id.btn_clear);
        vEditName.setVisibility(View.VISIBLE);
        setTitleKey(title);
        // The literal "false" means there is no starting value, so the field stays empty.
        if(!content.equals("false")){
            etName.setText(content);
        }
        // For this exact title the keyboard switches to digits only.
        if(title.equals("科室电话 (带区号)")){
            etName.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }


    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        tvRight=(TextView)rightView.findViewById(R.id.tv_title_view);
        tvRight.setText(R.string.save);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("str_key",etName.getText().toString());
                // Saving returns the typed text with RESULT_CANCELED.
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
        return rightView;
    }

    @Override
    protected void onTitleBackPressed() {
        Intent intent=new Intent();
        // Backing out returns the unchanged starting content with RESULT_OK.
        intent.putExtra("str_key",content);
        setResult(RESULT_OK, intent);
        finish();
        super.onTitleBackPressed();
    }

    private void setTitleKey(String title) {
        setTitle(title);
        setWindowTitleRight(initRightView());
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button appears only when the length changes and is never hidden again. For
                // example, starting from 3 characters and typing a fourth shows it; an edit that
                // keeps 3 characters does not.
                if(strLength!=s.length()){
                    tvRight.setVisibility(View.VISIBLE);
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also fires the watcher, so the save button appears if the
                // field was not already empty.
                etName.getText().clear();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
