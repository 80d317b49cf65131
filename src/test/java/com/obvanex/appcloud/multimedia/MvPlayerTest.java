/*
 * Robolectric tests for MvPlayer's static player. The tests expect its operations to finish
 * asynchronously, with isIdle reporting completion. They also expect reset to report status
 * messages to the handler, and release to wait for a reset still in progress.
 */
package com.obvanex.appcloud.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MvPlayerTest {

    /**
     * Polls up to 500 times at 10 ms, about five seconds, until MvPlayer is idle, and fails
     * otherwise. It then runs queued main-looper tasks so posted results are handled.
     */
    private static void awaitIdle() throws InterruptedException {
        for (int i = 0; i < 500 && !MvPlayer.isIdle(); i++) {
            Thread.sleep(10);
        }
        assertTrue(MvPlayer.isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetsThenPlaysPausesSeeksAndReleases() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        // Records each message's what value, to check which status messages arrive and in what
        // order.
        MvPlayer.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        MediaPlayer player = MvPlayer.getPlayer();
        MvPlayer.reset();
        // Waits for the first message, running the main looper each round so a message posted from
        // another thread gets handled.
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(10), messages);
        // Advancing the paused looper clock five seconds releases a delayed follow-up, expected to
        // be 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(10, 11), messages);

        String url = "http://mv.test/clip.mp4";
        // Registers a 60-second clip with no preparation delay, so the shadow player can prepare
        // this URL without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.setDataSource(url);
        player.prepare();
        // start2 is expected to be playing on return, while pause, seek and release need awaitIdle
        // before their effect shows.
        MvPlayer.start2();
        assertTrue(player.isPlaying());
        MvPlayer.pause();
        awaitIdle();
        assertFalse(player.isPlaying());
        MvPlayer.seek(1000);
        awaitIdle();
        assertEquals(1000, player.getCurrentPosition());
        MvPlayer.release();
        awaitIdle();
        // release is expected to replace the static player with a new instance.
        assertNotSame(player, MvPlayer.getPlayer());
    }

    @Test
    public void releaseWaitsForARunningReset() throws Exception {
        final CountDownLatch resetStarted = new CountDownLatch(1);
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // Player whose reset blocks for 300 ms, so release is called while the reset is still
        // running; both calls are recorded in order.
        MediaPlayer slowPlayer = new MediaPlayer() {
            @Override
            public void reset() {
                resetStarted.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                calls.add("reset");
            }

            @Override
            public void stop() {
                calls.add("stop");
            }
        };
        // Puts the slow player into MvPlayer's private static field through reflection.
        Field field = MvPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        field.set(null, slowPlayer);
        // With a null handler, the reset is expected to run without reporting anything.
        MvPlayer.setHandler(null);
        MvPlayer.reset();
        assertTrue(resetStarted.await(5, TimeUnit.SECONDS));
        MvPlayer.release();
        for (int i = 0; i < 500 && calls.size() < 2; i++) {
            Thread.sleep(10);
        }
        // This order shows that release waited: stop ran only after the slow reset finished.
        assertEquals(Arrays.asList("reset", "stop"), calls);
        // Waits until MvPlayer has finished before the test ends.
        awaitIdle();
    }
}
