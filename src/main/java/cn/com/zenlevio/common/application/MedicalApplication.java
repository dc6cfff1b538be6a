/*
 * Base application that on start initializes PhotoUtils, registers a crash handler when debug
 * logging is off, and configures the shared ImageLoader. A crash shows a toast and, if local
 * logging is enabled, saves the stack trace to a timestamped log file; recovery goes to the
 * subclass's onCrashRecovery.
 */
package cn.com.zenlevio.common.application;

import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.lo.util.CrashHandler;
import cn.com.lo.util.Logger;
import cn.com.lo.util.SettingsNavigator;
import cn.com.zenlevio.common.service.MedicalService;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.im.client.ImClient;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Application 基类
 * 
 */
public abstract class MedicalApplication extends LoApplication {

	/**
	 * Tag given to CrashHandler; always the base class's simple name, whatever the subclass.
	 */
	private String logTag = MedicalApplication.class.getSimpleName();

	protected ImClient imClient = new ImClient();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first because the crash callback and the disk cache both call
		// PhotoUtils.getDirectory.
		PhotoUtils.init(getApplicationContext());

		// 非调试模式下，捕获并记录Crash。
		if (!Logger.isDebugEnabled()) {
			// With debug enabled this class registers no handler, so the crash toast and crash
			// files never occur.
			new CrashHandler(this.logTag)
					.register(3000, new CrashHandler.Callback() {
						@Override
						public void onCrash(Throwable exception) {
							// 提示用户出现Crash
							Toast.makeText(MedicalApplication.this,
									MedicalApplication.this.getResources()
											.getString(
													R.string.crash_toast,
													NetworkUtils.getAppName(MedicalApplication.this)),
									Toast.LENGTH_LONG).show();
							// 如果允许本地log，则记录到文件。
							if (SettingsNavigator.isLocalLogEnabled()) {
								// The millisecond timestamp keeps file names apart unless two
								// crashes share a millisecond.
								File logFile = new File(PhotoUtils.getDirectory(PhotoUtils.LOG_DIR), 
										"crash-app-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + PhotoUtils.LOG_SUFFIX);
								StringWriter sw = new StringWriter();
								PrintWriter pw = new PrintWriter(sw);
								exception.printStackTrace(pw);
								CommonUtils.writeFile(logFile, sw.toString(), false);
							}
						}

						@Override
						public void onRecover() {
							// 子类恢复Crash
							MedicalApplication.this.onCrashRecovery();
						}
					});
		}

		Context context = getApplicationContext();
		// 配置ImageLoader
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// FIFO memory cache of 2 * 1024 * 1024 = 2097152 bytes, three threads, and an unlimited
		// disk cache with MD5-hashed file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(4)
				.memoryCacheSize(2)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(PhotoUtils.getDirectory(PhotoUtils.IMAGE_CACHE_DIR)))
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.defaultDisplayImageOptions(defaultOptions).writeDebugLogs()
				.build();
		// Must come before any display call; the uninitialized ImageLoader singleton throws
		// IllegalStateException.
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected final void initServiceComponent() {
		// Final, so subclasses cannot redirect the service component.
		serviceComponent = new ComponentName(this, MedicalService.class);
	}

	/**
	 * Reached only through onRecover, so only when the crash handler was registered.
	 */
	public abstract void onCrashRecovery();
}
