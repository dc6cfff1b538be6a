/*
 * Sets up and tears down the doctor app's process-wide state. onCreate stores the app_type setting
 * and registers the app with ApplicationHolder and EventInvok. It sets up the IM client,
 * notification receiver and user data only when NetworkUtils.shouldInitialize allows it.
 * onCrashRecovery undoes that state, broadcasts an exit intent and ends the process.
 * showNotification posts one reusable status-bar notification, and only while the app is in the
 * background.
 */
package cn.com.zenlevio.doctor.application;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.com.liver.doctor.R;
import cn.com.lo.application.ApplicationHolder;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.application.MedicalApplication;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.receiver.NotifyReceiver;
import cn.com.zenlevio.im.event.EventInvok;

public class MedicalDoctorApp extends MedicalApplication{

	private final String TAG = MedicalDoctorApp.class.getSimpleName(); 
	
	private NotifyReceiver notifyReceiver;
	
	public MedicalDoctorApp(){
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		putSetting("app_type", 0);
		
		ApplicationHolder.register("application_doctor", this);
		
		EventInvok.getInstance().register();
		
		// When shouldInitialize returns false, none of the IM, receiver or user setup runs, and
		// notifyReceiver stays null for onCrashRecovery to detect.
		if(NetworkUtils.shouldInitialize(this)){
			initComponentName();

			imClient.init(this, getResources().getBoolean(R.bool.debug));
			
			imClient.setConfig(PhotoUtils.getConfig());
			
			notifyReceiver = new NotifyReceiver(this);

			UserUtils.init(this);
		}
	}
	
	@Override
	public final void onCrashRecovery() {
		
		stopService(new Intent().setComponent(serviceComponent));
		
		UserUtils.clear();
		
		// notifyReceiver is null if onCreate skipped setup, so it is unregistered only when
		// present and then cleared so a second call does not unregister it again.
		if(notifyReceiver != null){
			unregisterReceiver(notifyReceiver);
			notifyReceiver = null;
		}
		
		//让当前Activity到后台去
		if(currentActivity != null){
			// Passing true moves the whole task to the back even when this activity is not the
			// task root.
			currentActivity.moveTaskToBack(true);
		}
		
		NetworkUtils.release(this);
		
		setImServiceEnabled(false);
		
		// Logs are flushed here because System.exit below ends the process with no further
		// lifecycle callbacks.
		Logger.flush();
		
		//通知所以Activity退出
		Intent intent = new Intent("cn.com.zenlevio.exit");
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the exit broadcast reach receivers in packages that
		// are in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);
		
		//使用静态函数System.exit(0)杀掉进程
		System.exit(0);  
	}
	
	/**
	 * Posts nothing when com.easemob.util.EasyUtils.isAppRunningForeground returns true for this context.
	 */
	public final void showNotification(String title, String info, String ticker, Intent intent){

		if (!com.easemob.util.EasyUtils.isAppRunningForeground(this)) {
			// The notification is posted below under the fixed id 1, so each new one replaces the
			// previous one instead of stacking.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(getApplicationInfo().icon);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			// setFlags replaces any flags the caller put on the intent with
			// FLAG_ACTIVITY_SINGLE_TOP alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// With request code 1 and FLAG_UPDATE_CURRENT, repeated calls with matching intents
			// reuse one PendingIntent and overwrite its extras with the newest ones.
			PendingIntent pendingintent = PendingIntent.getActivity(this,
					1, intent,PendingIntent.FLAG_UPDATE_CURRENT);// 表示一个待执行的intent
			builder.setContentIntent(pendingintent);
			builder.setTicker(ticker);
			builder.setContentTitle(title);
			builder.setContentText(info);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
		}
	}

}
