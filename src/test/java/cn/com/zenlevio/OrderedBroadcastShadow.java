/*
 * Shadows BroadcastReceiver so that setPendingResult queues ordered results per receiver instead
 * of storing them. Each onReceive then attaches the oldest queued result if none is set, runs the
 * receiver and clears the field again. Unordered results pass straight to the real field. The two
 * reflector interfaces reach the real setter without coming back into this shadow, and read the
 * result's private ordered flag.
 */
package cn.com.zenlevio;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.BroadcastReceiver;
import android.content.BroadcastReceiver.PendingResult;
import android.content.Context;
import android.content.Intent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric 4.18.1 hands an ordered broadcast's result to the receiver when the broadcast is sent, not when it
 * reaches the receiver: a receiver with two ordered broadcasts waiting finishes the second one's result twice
 * ("Broadcast already finished") and the first one's never. As on a phone, this shadow (robolectric.properties)
 * keeps each ordered result until its own delivery.
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcastShadow extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver receiver;
    /**
     * First in, first out per receiver; a concurrent queue, so adding and polling need no lock.
     */
    private final Queue<PendingResult> waiting = new ConcurrentLinkedQueue<>();

    @Implementation
    protected void setPendingResult(PendingResult result) {
        // A null result means clearing the field, so it goes straight through instead of being
        // queued.
        if (result != null && reflector(Result.class, result).getOrderedHint()) {
            waiting.add(result); // set when sent: kept for its delivery, in the order sent
        } else {
            reflector(Receiver.class, receiver).setPendingResult(result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        // With the queue empty, poll returns null and the receiver runs with no result.
        if (receiver.getPendingResult() == null) { // an unordered delivery sets its own result just before
            reflector(Receiver.class, receiver).setPendingResult(waiting.poll());
        }
        super.onReceive(context, intent, abort);
        // Cleared so the next delivery does not find this one's result still set and skip its own
        // queued one.
        reflector(Receiver.class, receiver).setPendingResult(null);
    }

    @ForType(BroadcastReceiver.class)
    interface Receiver {
        @Direct
        void setPendingResult(PendingResult result);
    }

    @ForType(PendingResult.class)
    interface Result {
        /**
         * PendingResult keeps its ordered flag in this private field, which has no public getter.
         */
        @Accessor("mOrderedHint")
        boolean getOrderedHint();
    }
}
