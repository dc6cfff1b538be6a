/*
 * Shows one of three documents in a WebView, chosen by the int EXTRA_KEY extra. The user manual
 * and the career manual are loaded from the web, and the user agreement is loaded from app assets.
 * The same type decides the title, whether the agreement's agree button appears in the title bar,
 * and how the back key behaves. Page load progress drives the shared loading indicator.
 */
package cn.com.zenlevio.doctor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户操作手册/医生执业手册/用户协议
 *
 */
public class OperationGuideActivity extends BaseActivity {
    
    /**
     * These are the accepted EXTRA_KEY values. Any other value, including the default 0, leads to
     * finish() in initView.
     */
    private static final int DOCTOR_USER = 1;
    private static final int DOCTOR_CAREER = 2;
    private static final int USER_AGREEMENT = 3;
    
    private WebView webView;
    private int type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide);
        initView();
        // 统计
        MobclickAgent.onEvent(this, "pv");
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        type = getIntent().getIntExtra(ExtraKeys.EXTRA_KEY, 0);
        if (type == DOCTOR_USER) {
            setTitle(R.string.text_my_user_manual);
        } else if (type == DOCTOR_CAREER) {
            setTitle(R.string.text_my_career_manual);
        } else if (type == USER_AGREEMENT) {
            setTitle(R.string.user_agreement);
            // The agreement page turns off the left title control and puts an agree button on the
            // right instead.
            setLeftTitleEnable(false);
            setWindowTitleRight(initRightView());
        }else{
            finish();
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        if (type == DOCTOR_USER) {
            webView.loadUrl("http://www.doctor-app.example/doctorGuide/");
        } else if (type == DOCTOR_CAREER) {
            webView.loadUrl("http://www.doctor-app.example/doctorManagerGuide/");
        } else if (type == USER_AGREEMENT) {
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        // Links are loaded inside this WebView itself, and returning true means the navigation is
        // handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Cached content is used whenever it is present, even if stale, and the network is used
        // only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading indicator is shown while progress is below 100 and hidden once it
                // reaches 100.
                if (newProgress == 100) {
                    dissNetConnection();
                } else {
                    showNetConnection();
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
            // Back first walks the WebView history and leaves only when there is none. For the
            // agreement it returns false, so the key is not consumed here. The other types call
            // finish() and then fall through to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (type == USER_AGREEMENT) {
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /** 实例化右面的View */
    private View initRightView() {
        View rightView = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        TextView tv = (TextView) rightView.findViewById(R.id.tv_title_view);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.agree);
        tv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Agreeing only closes the page; no result is set.
                finish();
            }
        });
        return rightView;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPause(this);
    }
    
}
