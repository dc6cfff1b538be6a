/*
 * Sends group edits through the activity as intents named by the package name plus
 * doChangeGroupName or doChangeGroupIntro. Each intent carries the signed-in user id, the cluster
 * id and the new value. Each reply goes to the shared ResultCallback: onSuccess for status "0",
 * otherwise onError with the reply's message. setPackageName must be called first.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.GroupPresenter;
import cn.com.zenlevio.common.presenter2.ResultCallback;
import cn.com.zenlevio.common.utils.UserUtils;

public final class GroupPresenterImpl implements GroupPresenter {
    private BaseActivity activity;

    private String packageName;

    /**
     * One callback receives the replies of both methods, and onSuccess carries no argument, so a
     * reply cannot be told apart by which change it belongs to.
     */
    private ResultCallback listener;

    public GroupPresenterImpl(BaseActivity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void changeGroupName(String clusterId, String clusterName) {
        // Without a package name the method throws before anything is sent.
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        Intent intent = new Intent(packageName + ":doChangeGroupName");
        // The caller supplies only the cluster and its new value; the user id comes from
        // UserUtils.
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());
        intent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, clusterId);
        intent.putExtra(ExtraKeys.EXTRA_CLUSTER_NAME, clusterName);
        activity.sendAction(intent, new ActionCallback() {
            @Override
            public final void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                // Because the comparison starts from the constant, a reply without a status code
                // goes to onError.
                if (!"0".equals(statusCode)) {
                    listener.onError(data.getStringExtra("business_status_msg"));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public final void changeGroupIntro(String clusterId, String clusterIntro) {
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        // Same flow as changeGroupName; only the action suffix and the extra that carries the
        // value differ.
        Intent intent = new Intent(packageName + ":doChangeGroupIntro");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());
        intent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, clusterId);
        intent.putExtra(ExtraKeys.EXTRA_CLUSTER_INTRO, clusterIntro);
        activity.sendAction(intent, new ActionCallback() {
            @Override
            public final void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                if (!"0".equals(statusCode)) {
                    listener.onError(data.getStringExtra("business_status_msg"));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

}
