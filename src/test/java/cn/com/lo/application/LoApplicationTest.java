/*
 * Checks that LoApplication.dispatch routes a "class:method" action string to its logic class,
 * runs it against the backend replacement and hands the reply to the callback on the main thread.
 * Error replies must come back for an unknown method, an unknown class and a string with no colon
 * at all.
 */
package cn.com.lo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

@RunWith(RobolectricTestRunner.class)
public class LoApplicationTest extends TestApp.Backend {

    /**
     * Each reply and the thread it arrived on, in arrival order, so index i of both lists belongs
     * to the same reply.
     */
    private final List<Intent> replies = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /**
     * Counting replies before dispatching lets several sends in one test each wait for their own
     * reply, not for one already received.
     */
    private void send(String action) {
        Intent request = new Intent(action).putExtra(ExtraKeys.EXTRA_MOBILE, "13812345678")
                .putExtra(ExtraKeys.EXTRA_TYPE, 3);
        int before = replies.size();
        LoApplication.dispatch(LoApplication.getInstance(), request, data -> {
            threads.add(Thread.currentThread());
            replies.add(data);
        });
        // waitFor drives the main looper, so a reply posted to it gets delivered while waiting.
        TestApp.waitFor("reply to " + action, () -> replies.size() > before);
    }

    @Test
    public void replyReachesCallbackOnMainThread() {
        send(DoctorLogic.class.getName() + ":doGetCode");
        assertEquals("0", replies.get(0).getStringExtra("business_status_code"));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        // A stored SMS code shows the request reached the backend replacement, not only the
        // dispatcher.
        assertNotNull(server.smsCode("13812345678"));
    }

    @Test
    public void unknownActionRepliesWithError() {
        send(DoctorLogic.class.getName() + ":doNoSuchAction");
        send("cn.com.zenlevio.logic.NoSuchLogic:doGetCode");
        send("no action");
        for (Intent reply : replies) {
            assertNotEquals("0", reply.getStringExtra("business_status_code"));
            assertNotNull(reply.getStringExtra("business_status_code"));
            assertNotNull(reply.getStringExtra("business_status_msg"));
        }
        // Index 2 is the reply to the action string with no colon, which must still arrive on the
        // main thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(2));
    }
}
