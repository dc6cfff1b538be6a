/*
 * setContentView is overridden so a subclass's layout goes inside ui_content of a shared frame
 * instead of replacing it, and setTitle also updates the frame's title text. Each instance listens
 * for the exit broadcast from onCreate to onDestroy. sendAction passes work to
 * LoApplication.dispatch with a callback that is skipped once the screen is destroyed.
 */
package cn.com.zenlevio.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.application.LoApplication;

/**
 * Base of every screen: a title bar (back view, title, right slot) and a loading bar above the
 * screen's own layout, toasts, and actions sent to the logic layer.
 */
public class BaseActivity extends FragmentActivity {

    protected View mTitleViewLeft;
    protected Handler mHandler;
    protected PopupWindow popupWindow;
    private TextView mTitleText;
    private ViewGroup mTitleRight;
    private View mNetBar;
    private ViewGroup mContent;
    /**
     * Set first in onDestroy; reply callbacks read it on the main thread.
     */
    private boolean mDestroyed;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of the exit action finishes every BaseActivity still registered,
            // closing all open screens at once.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is built before subclasses call setContentView, which then finds it in place.
        initFrame();
        IntentFilter filter = new IntentFilter("cn.com.zenlevio.exit");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exitReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Dismisses a showing popup before the window goes away.
        dissPopupWindow();
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    private void initFrame() {
        // Later calls only empty the content area, so each setContentView replaces the previous
        // content instead of stacking.
        if (mContent != null) {
            mContent.removeAllViews();
            return;
        }
        super.setContentView(R.layout.ui_base);
        mTitleViewLeft = findViewById(R.id.ui_title_left);
        mTitleText = (TextView) findViewById(R.id.ui_title_text);
        mTitleRight = (ViewGroup) findViewById(R.id.ui_title_right);
        mNetBar = findViewById(R.id.ui_net_bar);
        mContent = (ViewGroup) findViewById(R.id.ui_content);
        // getTitle at this point is the activity label or a title set earlier.
        mTitleText.setText(getTitle());
        mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        initFrame();
        // Attached to mContent, which also supplies the layout params.
        getLayoutInflater().inflate(layoutResID, mContent, true);
    }

    @Override
    public void setContentView(View view) {
        initFrame();
        mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null before the frame exists; initFrame then shows getTitle, which super.setTitle has
        // already updated.
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    protected void setWindowTitleRight(View v) {
        setWindowTitleRight(v, true);
    }

    protected void setWindowTitleRight(View v, boolean visible) {
        mTitleRight.removeAllViews();
        // A view that already has a parent cannot be added, so it is detached first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        mTitleRight.addView(v);
        setWindowTitleRightVisble(visible);
    }

    protected void setWindowTitleRightVisble(boolean visible) {
        mTitleRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setLeftTitleEnable(boolean enable) {
        mTitleViewLeft.setEnabled(enable);
        // INVISIBLE rather than GONE keeps the back view's space in the bar.
        mTitleViewLeft.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    protected void onTitleBackPressed() {
        finish();
    }

    public void sendAction(Intent action, final ActionCallback cb) {
        // A null cb stays null, so the reply is dropped. Otherwise the reply reaches cb on the
        // main thread only while this activity is not destroyed, though the action itself still
        // runs.
        LoApplication.dispatch(this, action, cb == null ? null : new ActionCallback() {
            @Override
            public void callback(Intent data) {
                if (!mDestroyed) {
                    cb.callback(data);
                }
            }
        });
    }

    public void sendAction(Intent action) {
        LoApplication.dispatch(this, action, null);
    }

    public void showToastShort(String msg) {
        // A null message is shown as empty text.
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
    }

    public void showNetConnection() {
        // Does nothing when the frame has no net bar view.
        if (mNetBar != null) {
            mNetBar.setVisibility(View.VISIBLE);
        }
    }

    public void dissNetConnection() {
        if (mNetBar != null) {
            mNetBar.setVisibility(View.GONE);
        }
    }

    protected void dissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
