/*
 * Helpers shared by the screen tests. started rebuilds the Intent a screen launched by writing it
 * to a Parcel and reading it back, so its extras behave as they would on a device. drain and
 * settle fill each pool that runs a screen's requests with blocking tasks. A pool counts as idle
 * only when all of those tasks meet at a barrier, and the main looper is then idled so the answers
 * already posted to it run. await instead polls a condition while idling the looper, and
 * landPendingAnswers combines drain and settle for every live screen.
 */
package com.welrovio.quhuwai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcel;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.util.ThreadPool;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Intent that a screen started, passed through a Parcel as Android passes it to the next screen; waiting for the answers on their way to the screens. */
public final class Screens {
    private Screens() {
    }

    /**
     * Takes the next Intent the screen started and removes it from Robolectric's queue; returns
     * null when there is none.
     */
    public static Intent started(ContextWrapper from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        Parcel p = Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            // Rewinds to the start so that createFromParcel reads what was just written.
            p.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(p);
            // The extras may hold the app's own classes, so they are unparcelled with the test's
            // class loader.
            out.setExtrasClassLoader(Screens.class.getClassLoader());
            // Reading every key makes the bundle unparcel now, so a value that cannot be read
            // fails here and not later in an assertion.
            if (out.getExtras() != null) out.getExtras().keySet().forEach(k -> out.getExtras().get(k));
            return out;
        } finally {
            // Hands the Parcel back to its pool whether or not reading it succeeded.
            p.recycle();
        }
    }

    /** Lets the answers still on their way to this test's screens land now, not in the next test's looper. */
    public static void landPendingAnswers() {
        // Two rounds, because an answer landed in the first round may send one more request;
        // anything sent from a third level stays pending.
        for (int round = 0; round < 2; round++) { // an answer may send one more request
            // Every lifecycle stage is walked, so paused and stopped screens are drained as well
            // as resumed ones.
            for (Stage s : Stage.values())
                for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(s))
                    if (a instanceof BaseActivity && !a.isDestroyed()) drain((BaseActivity) a);
            settle();
        }
    }

    /** Waits until the requests a screen has sent on its own two-thread pool are answered. */
    public static void drain(BaseActivity a) {
        try {
            // executorService is private to BaseActivity, so it is read through reflection.
            Field f = BaseActivity.class.getDeclaredField("executorService");
            f.setAccessible(true);
            // Three parties, the two pool tasks and this thread. On a two-thread pool both tasks
            // can start only after every request queued before them has freed its thread.
            CyclicBarrier free = new CyclicBarrier(3);
            for (int i = 0; i < 2; i++) ((Executor) f.get(a)).execute(() -> {
                try {
                    free.await();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // Waits at most 20 seconds; a timeout or a broken barrier becomes an AssertionError
            // that fails the test.
            free.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The answers' callbacks were posted to the main looper, and idling it runs them.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until every request the fragments have sent is answered (ThreadPool runs 10 tasks at a time, in order). */
    public static void settle() {
        // Runs main-looper work first, because it may queue more ThreadPool tasks ahead of the
        // barrier tasks.
        ShadowLooper.idleMainLooper();
        // Eleven parties: ten blocking tasks that fill all ten slots, plus this thread; because
        // tasks run in order, they start only after every earlier task has finished.
        CyclicBarrier free = new CyclicBarrier(11);
        for (int i = 0; i < 10; i++) ThreadPool.Instance().post(() -> {
            try {
                free.await();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        try {
            free.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the backend's answers, running the main looper's tasks. */
    public static void await(BooleanSupplier done) {
        // At most 1000 rounds of 10 ms each, so about ten seconds plus the looper work, before the
        // final assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is evaluated once more here, so a condition that flickers can end the loop
        // and still fail.
        assertTrue(done.getAsBoolean());
    }
}
