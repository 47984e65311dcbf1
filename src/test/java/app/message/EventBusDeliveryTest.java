/*
 * Registers a receiver on the default bus, posts two events from a worker thread, then unregisters
 * and posts again. The MAIN subscriber is queued to the main looper and runs only when that looper
 * is idled. The other subscriber uses the default posting mode and runs on the worker itself.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.InterstitialStateEvent;

/**
 * The posters and subscribers of the app now meet on the one default bus: a post from a worker
 * thread (as ScanResultFragment and AdManager post) reaches a MAIN subscriber registered the
 * way HiboardFragment and StartActivity register.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusDeliveryTest {

    public static class Receiver {
        final List<String> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(CloseScanResultEvent event) {
            // Records whether delivery happened on the main looper; the expected value is true.
            got.add("scan:" + event.getMessage() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Subscribe
        public void onAdCloseStartAnimEvent(InterstitialStateEvent event) {
            got.add("ad:" + event.getAction());
        }
    }

    @Test
    public void workerPostReachesMainSubscriberUntilUnregistered() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        Thread worker = new Thread(() -> {
            EventBus.getDefault().post(new CloseScanResultEvent("update"));
            EventBus.getDefault().post(new InterstitialStateEvent("close"));
        });
        worker.start();
        // Joining makes the worker's list writes visible here before the main looper is idled.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Sorted because the two entries are added on different threads at different times.
        assertEquals("[ad:close, scan:update:true]", sorted(receiver.got));

        EventBus.getDefault().unregister(receiver);
        EventBus.getDefault().post(new CloseScanResultEvent("update"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still two entries: the post after unregistering reaches no one.
        assertEquals(2, receiver.got.size());
        assertTrue(!EventBus.getDefault().isRegistered(receiver));
    }

    private static String sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy.toString();
    }
}
