/*
 * Runs one shared one-second ticker on the main thread for all the countdown tasks it created.
 * Each tick hands the current time to every task and posts the next tick only while some task is
 * still running. CountDownTask.start calls schedule, pause cancels the pending tick, resume ticks
 * at once, and destroy stops and drops all tasks.
 */
package library.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives countdown tasks on the main thread once a second; pause/resume follow the screen, and
 * destroy stops everything.
 */
public class CountDownManager {

    private static final long INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CountDownTask> tasks = new ArrayList<>();
    private boolean paused;
    private boolean scheduled;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that schedule below can post the next tick.
            scheduled = false;
            long now = System.currentTimeMillis();
            boolean anyRunning = false;
            // Iterating a copy lets a listener create a task during a tick without changing the
            // list being walked.
            for (CountDownTask task : new ArrayList<>(tasks)) {
                task.tick(now);
                anyRunning |= task.isRunning();
            }
            if (anyRunning) {
                schedule();
            }
        }
    };

    public CountDownTask createTask(CountDownTask.Listener listener) {
        CountDownTask task = new CountDownTask(this, listener);
        tasks.add(task);
        return task;
    }

    void schedule() {
        // Both flags keep at most one tick pending. While paused, nothing is posted until resume.
        if (!paused && !scheduled) {
            scheduled = true;
            handler.postDelayed(ticker, INTERVAL);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(ticker);
        scheduled = false;
    }

    public void resume() {
        paused = false;
        handler.removeCallbacks(ticker);
        // Ticking now gives listeners the real remaining time after a pause, and it restarts the
        // chain if any task is still running.
        ticker.run();
    }

    public void destroy() {
        handler.removeCallbacks(ticker);
        scheduled = false;
        for (CountDownTask task : tasks) {
            task.stop();
        }
        tasks.clear();
    }
}
