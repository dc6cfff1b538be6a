/*
 * Runs the real application under ExitGuard, a runner that sends System.exit calls inside
 * MedicalDoctorApp to ExitInterceptor, so crash recovery can run to its end. One test calls
 * onCrashRecovery directly, twice. The other lets a worker thread die uncaught and waits for the
 * recovery's exit broadcast. On a thread whose name starts with "crash-" the exit parks the thread
 * for good; on any other thread it throws a SecurityException naming the status.
 */
package cn.com.zenlevio.doctor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.service.MedicalService;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.activity.GuideActivity;
import cn.com.zenlevio.doctor.receiver.NotifyReceiver;
import cn.com.zenlevio.im.event.EventInvok;

import de.greenrobot.event.EventBus;

/** The application as the phone creates it, and its crash recovery run whole (the process exit is guarded). */
@RunWith(MedicalDoctorAppTest.ExitGuard.class)
public class MedicalDoctorAppTest {

    @Test
    public void crashRecoveryTearsDownOnceAndExits() {
        MedicalDoctorApp app = (MedicalDoctorApp) RuntimeEnvironment.getApplication();
        // These checks show what startup registered before recovery runs: the image loader, the
        // EventBus subscriber and one NotifyReceiver. A stored user and an open activity give the
        // recovery something to clear and finish.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(EventBus.getDefault().isRegistered(EventInvok.getInstance()));
        assertEquals(1, notifyReceivers(app));
        PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, "d1001");
        UserUtils.initUser();
        Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // The direct call runs on the test thread, so the exit comes back as an exception whose
        // message carries status 0.
        SecurityException exit = assertThrows(SecurityException.class, app::onCrashRecovery);
        assertEquals("System.exit(0)", exit.getMessage());
        // Recovery unregistered the receiver, cleared the user id and sent the exit broadcast. The
        // activity is only finishing after the main looper idles, and MedicalService's component
        // is disabled.
        assertEquals(0, notifyReceivers(app));
        assertEquals("", UserUtils.getUserId());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.com.zenlevio.exit".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, MedicalService.class)));

        // A second call still ends in exit with status 0. Its teardown is not checked again.
        exit = assertThrows(SecurityException.class, app::onCrashRecovery);
        assertEquals("System.exit(0)", exit.getMessage());
    }

    @Test
    public void anUncaughtExceptionIsLoggedThenRecovered() throws Exception {
        MedicalDoctorApp app = (MedicalDoctorApp) RuntimeEnvironment.getApplication();
        PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, "d1001");
        UserUtils.initUser();
        // The uncaught exception goes to the app's handler. Per ExitInterceptor, that handler's
        // thread parks at exit instead of throwing, so the test waits for the exit broadcast
        // instead.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        worker.join();
        TestApp.waitFor("recovery's exit broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.com.zenlevio.exit".equals(i.getAction())));
        assertEquals(0, notifyReceivers(app));
        assertEquals("很抱歉，肝病医生 出现异常，即将退出", ShadowToast.getTextOfLatestToast());
        // Exactly one crash log file, named with the crash-app- prefix, holds the worker's
        // message.
        File[] logs = PhotoUtils.getDirectory(PhotoUtils.LOG_DIR).listFiles((dir, name) -> name.startsWith("crash-app-"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("worker failed"));
        assertEquals("", UserUtils.getUserId());
    }

    /**
     * Counts the registered receivers that are NotifyReceiver instances: 1 after startup and 0
     * after recovery.
     */
    private static int notifyReceivers(MedicalDoctorApp app) {
        return (int) shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NotifyReceiver).count();
    }

    /** Runs the app with its System.exit calls turned into a SecurityException (no SecurityManager needed). */
    public static class ExitGuard extends RobolectricTestRunner {

        public ExitGuard(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The exit interceptor is added after Robolectric's own interceptors, which stay in
            // place.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // MedicalDoctorApp is added to the instrumented classes so that the System.exit calls
            // in its bytecode are routed through the interceptors.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(MedicalDoctorApp.class.getName()).build();
        }
    }

    /** Turns System.exit(status) into a SecurityException saying so, on the test's thread. */
    public static class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            // The MethodRef names System.exit for every signature, so each call to it is caught.
            super(new MethodRef(System.class.getName(), "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // This path and the method handle below both end in the static exit, reading the
            // status from the first argument.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // The lookup uses the requested type, which has to match exit's (int) to void
            // signature.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }

        /** The crash handler's thread stops there for good, as the process would end. */
        static void exit(int status) {
            // park can return without an unpark, so the loop keeps the thread stopped. It never
            // comes back, as if the process had ended.
            if (Thread.currentThread().getName().startsWith("crash-")) {
                while (true) {
                    LockSupport.park();
                }
            }
            // On every other thread, the caller gets the status in the exception message, which is
            // what assertThrows checks.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
