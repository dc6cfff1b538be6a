/*
 * Runs the home screen: a drawer holding the menu fragment beside a content fragment, a left title
 * button that toggles the drawer, and a right "more" view whose click goes to subclasses. onCreate
 * registers with the default EventBus and onDestroy unregisters, so the event methods only receive
 * posts while the activity is alive. After the layout is set up, the stored user id picks the
 * start path: with no id tryLogin runs, with the login extra initAction runs, and otherwise an
 * ACTION_LOGIN AnyEvent is posted. Subclasses can also show a conflict dialog and optional or
 * forced update dialogs.
 */
package cn.com.zenlevio.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.fragment.MainContentSupportFragment;
import cn.com.zenlevio.common.fragment.MainMenuSupportFragment;
import cn.com.zenlevio.common.utils.CodeUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.im.event.ConnectionEvent;
import cn.com.zenlevio.im.event.RecentMessageEvent;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

/**
 * Home screen: side menu, tabbed content, title-right "more" button. Registers itself on the
 * EventBus; restores the cached user and logs into chat when not coming straight from login.
 */
public abstract class MainSupportActivity extends BaseActivity {

    /** The logged-in chat user. */
    protected static class ThirdHelper {
        public String getUserName() {
            return EMChatManager.getInstance().getCurrentUser();
        }
    }

    protected final ThirdHelper thirdHelper = new ThirdHelper();
    private DrawerLayout drawer;

    protected abstract void initButtonMore(View imageButton);

    protected abstract int getTitleText();

    protected abstract Intent getJumpIntent();

    protected abstract MainMenuSupportFragment getMainMenuFragment();

    protected abstract MainContentSupportFragment getMainContentFragment();

    protected abstract void tryLogin();

    protected abstract void initAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before anything else means events posted later in onCreate, including the
        // login event below, can reach handlers on this activity or its subclasses.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ui_main);
        setTitle(getTitleText());
        // The click listeners below read this field, so it has to be assigned before either of
        // them can fire.
        drawer = (DrawerLayout) findViewById(R.id.ui_drawer);
        ((TextView) mTitleViewLeft).setText(R.string.ui_menu);
        mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        findViewById(R.id.ui_main_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(getJumpIntent());
            }
        });
        // initRightView is protected, so a subclass may replace the whole right-hand view as well
        // as the "more" click.
        setWindowTitleRight(initRightView(), true);
        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores the ones it already had, and adding them again would stack duplicates in the
        // same containers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ui_main_content, getMainContentFragment())
                    .add(R.id.ui_main_menu, getMainMenuFragment())
                    .commit();
        }
        // The null default means a missing id and a stored empty id both take the tryLogin path.
        String userId = PreferenceUtils.getString(ExtraKeys.EXTRA_USER_ID, null);
        if (TextUtils.isEmpty(userId)) {
            tryLogin();
        } else if (getIntent().getBooleanExtra(ExtraKeys.EXTRA_LOGIN, false)) {
            initAction();
        } else {
            // The cached id goes into UserUtils before the event is posted, so anything that reads
            // UserUtils.getUserId while handling it sees this user; the code comes from CodeUtils
            // applied to the stored mobile number, or to "" if none is stored.
            UserUtils.setUserId(userId);
            AnyEvent loginEvent = new AnyEvent();
            loginEvent.setAction(ImConstants.ACTION_LOGIN);
            loginEvent.setAttribute(ImConstants.ATTR_USER_ID, userId);
            loginEvent.setAttribute(ImConstants.ATTR_CODE,
                    CodeUtils.getCode(PreferenceUtils.getString(ExtraKeys.EXTRA_MOBILE, "")));
            EventBus.getDefault().post(loginEvent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any further event delivery to an activity
        // that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected View initRightView() {
        View more = getLayoutInflater().inflate(R.layout.title_right, null);
        TextView tv = (TextView) more.findViewById(R.id.tv_title_view);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.ui_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initButtonMore(v);
            }
        });
        return more;
    }

    /**
     * EventBus calls this on the main thread for each ConnectionEvent; the body is empty, so only
     * subclass overrides act on these events.
     */
    public void onEventMainThread(ConnectionEvent event) {
    }

    /**
     * EventBus calls this on a background thread, so an override must not touch views directly.
     */
    public void onEventBackgroundThread(RecentMessageEvent event) {
    }

    protected void showConflictDialog() {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is OK, which calls tryLogin again.
        new AlertDialog.Builder(this).setMessage(R.string.ui_conflict).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tryLogin();
                    }
                }).show();
    }

    protected void showPuTong(String url) {
        showUpdate(url, false);
    }

    protected void showQiangZhi(String url) {
        showUpdate(url, true);
    }

    /**
     * A forced dialog cannot be dismissed with back and has no cancel button, and OK finishes the
     * activity; for example showQiangZhi(url) opens the URL and closes this screen, while
     * showPuTong(url) leaves the screen running.
     */
    private void showUpdate(final String url, final boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.ui_update)
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty URL skips the viewer, but a forced dialog still finishes the
                        // activity.
                        if (!TextUtils.isEmpty(url)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        if (forced) {
                            finish();
                        }
                    }
                });
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
