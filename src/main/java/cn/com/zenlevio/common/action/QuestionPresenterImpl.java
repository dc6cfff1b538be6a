/*
 * Submits one question text through the activity as an intent named by the package name plus
 * doQuestionBack. The reply goes to the ResultCallback: onSuccess on status "0", otherwise onError
 * with the reply's message. setPackageName must be called first, or submitQuestion throws.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.QuestionPresenter;
import cn.com.zenlevio.common.presenter2.ResultCallback;

public final class QuestionPresenterImpl implements QuestionPresenter {

    private BaseActivity activity;

    private String packageName;

    private ResultCallback listener;

	public QuestionPresenterImpl (BaseActivity activity, ResultCallback listener) {
		this.activity = activity;
        this.listener = listener;
	}

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void submitQuestion(String question) {
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        Intent intent = new Intent(packageName + ":doQuestionBack");
        // The text is sent exactly as given, including null or empty text.
        intent.putExtra(ExtraKeys.EXTRA_INFO, question);
        activity.sendAction(intent, new ActionCallback() {
            @Override
            public final void callback(Intent data) {
                String returnCode = data.getStringExtra("business_status_code");

                // Expects a status code in every reply because equals is called on it directly;
                // only exactly "0" counts as success.
                if(returnCode.equals("0")) {
                    listener.onSuccess();
                } else {
                    listener.onError(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

}
