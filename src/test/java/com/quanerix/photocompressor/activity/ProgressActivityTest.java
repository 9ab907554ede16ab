/*
 * Checks that the progress screen stays open while no work is queued or while work tagged
 * App.worker1 is still running, and that it finishes once that work ends, whether it succeeds or
 * fails. HeldWorker blocks on the shared static latch. finishesWhenTheWorkEnds creates the latch
 * before enqueuing and counts it down only after checking that the screen is still open, so the
 * test decides exactly when the work ends.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quanerix.photocompressor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

    /**
     * Static because WorkManager creates HeldWorker itself and gives the test no way to pass a
     * latch in; it must be set before the work is enqueued.
     */
    static CountDownLatch release;

    /** A compression stand-in: runs until the test releases it, then ends as its input says. */
    public static class HeldWorker extends Worker {
        public HeldWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            try {
                // Waits at most 10 seconds; if the latch is never released, the result still
                // follows the fail flag.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return Result.failure();
            }
            return getInputData().getBoolean("fail", false) ? Result.failure() : Result.success();
        }
    }

    /** The home screen opens the progress screen while Worker1 runs; it closes when the work ends. */
    private static void finishesWhenTheWorkEnds(boolean fail) throws Exception {
        release = new CountDownLatch(1);
        // get() blocks until the request is stored, so the home screen below already sees the
        // running work and opens the progress screen.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(
                new OneTimeWorkRequest.Builder(HeldWorker.class).addTag(App.worker1)
                        .setInputData(new Data.Builder().putBoolean("fail", fail).build())
                        .build()).getResult().get();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), started.getComponent().getClassName());
        Activity progress = Robolectric.buildActivity(ProgressActivity.class, started).setup().get();
        // About 300 ms of looper runs while the latch is still held; the screen must not finish
        // during that time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isFinishing());
        release.countDown();
        // Up to 500 rounds of 10 ms, ending early once the screen finishes.
        for (int i = 0; i < 500 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.isFinishing());
    }

    @Test
    public void waitsWhileNoWorkIsQueued() throws Exception {
        Activity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isFinishing());
    }

    @Test
    public void finishesWhenTheWorkIsDone() throws Exception {
        finishesWhenTheWorkEnds(false);
    }

    @Test
    public void finishesWhenTheWorkFails() throws Exception {
        finishesWhenTheWorkEnds(true);
    }
}
