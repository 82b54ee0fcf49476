package library.manager;

/**
 * One countdown to an end time (epoch millis), driven by its CountDownManager: the listener gets
 * the remaining millis every second, and onFinish(0) when the end is reached.
 */
public class CountDownTask {

    public interface Listener {
        void onTick(long remainingMillis);

        void onFinish(long remainingMillis);
    }

    private final CountDownManager manager;
    private final Listener listener;
    private long endTime;
    private boolean running;

    CountDownTask(CountDownManager manager, Listener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /** Starts (or restarts) counting down to endTime. */
    public void start(long endTime) {
        this.endTime = endTime;
        this.running = true;
        tick(System.currentTimeMillis());
        manager.schedule();
    }

    public void stop() {
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    void tick(long now) {
        if (!running || listener == null) {
            return;
        }
        long remaining = endTime - now;
        if (remaining <= 0) {
            running = false;
            listener.onFinish(0);
        } else {
            listener.onTick(remaining);
        }
    }
}
