/*
 * Lets an SMS-login presenter read the mobile number, code and action names, and drive loading,
 * toasts and the resend countdown.
 */
package cn.com.zenlevio.common.view;

public interface SmsLoginView {
    void startView(int timingSecond);

    String getMobile();
    
    String getSecurityCode();

	String getCodeAction();

	void showLoading(String msg);

	void hideLoading();

	void showToast(String string);

	void startTimeCount();

	String getLoginAction();
	
	String getInitAction();
}
