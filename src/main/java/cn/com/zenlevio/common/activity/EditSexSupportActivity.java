/*
 * Shows a two-choice sex picker on the subclass's layout. The current value comes from
 * EXTRA_GENDER, and the matching marker view is shown. Tapping a choice updates sex, moves the
 * marker and calls the subclass's startActivity to act on the new value.
 */
package cn.com.zenlevio.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.zenlevio.common.constants.ExtraKeys;

/**
 * Pick a sex (1 man, 2 woman, as AppUtils.getSexText reads them); a pick is handed back at once.
 */
public abstract class EditSexSupportActivity extends BaseActivity {

    /**
     * 0, the default when EXTRA_GENDER is missing, marks neither choice, while 1 and 2 select man
     * and woman; any other value also shows no marker.
     */
    protected int sex;

    protected abstract int getContentView();

    protected abstract RelativeLayout getSexManBtn();

    protected abstract RelativeLayout getSexWomanBtn();

    protected abstract View getSexManText();

    protected abstract View getSexWomanText();

    protected abstract void startActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        sex = getIntent().getIntExtra(ExtraKeys.EXTRA_GENDER, 0);
        showSex();
        getSexManBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(1);
            }
        });
        getSexWomanBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(2);
            }
        });
    }

    private void pick(int value) {
        sex = value;
        showSex();
        startActivity();
    }

    private void showSex() {
        // INVISIBLE rather than GONE keeps the layout from shifting when the marker moves.
        getSexManText().setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
        getSexWomanText().setVisibility(sex == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
