/*
 * A confirmation screen built on an Activity rather than a Dialog, so a caller can start it for a
 * result. It fills a shared layout from the "title" and "msg" extras and turns on the needed
 * parts. The sure button returns the caller's "position" extra with RESULT_OK. When "cancel" is
 * set, a cancel button closes the screen without a result.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.liver.doctor.R;

/**
 * The confirm screen the chat list starts for a result: the "title" and "msg" extras, a sure button that hands
 * the "position" back with RESULT_OK, and a cancel button when "cancel" is set.
 */
public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_dialog_alert);
        // The layout's top, message and bottom parts are turned visible here because this screen
        // uses all three.
        findViewById(R.id.dialog_top).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra("title"));
        TextView message = (TextView) findViewById(R.id.dialog_message);
        message.setText(getIntent().getStringExtra("msg"));
        message.setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_bottom).setVisibility(View.VISIBLE);
        Button sure = (Button) findViewById(R.id.dialog_btn_right);
        sure.setText(R.string.sure);
        sure.setVisibility(View.VISIBLE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's "position" is echoed back unchanged, or -1 when it was not given,
                // so the caller can find the row the dialog was about.
                setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
                finish();
            }
        });
        // The cancel button is shown only on request. It finishes without setResult, so the caller
        // receives RESULT_CANCELED and no data.
        if (getIntent().getBooleanExtra("cancel", false)) {
            Button cancel = (Button) findViewById(R.id.dialog_btn_left);
            cancel.setText(R.string.cancel);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing here, as with the back key, returns no position.
                    finish();
                }
            });
        }
    }
}
