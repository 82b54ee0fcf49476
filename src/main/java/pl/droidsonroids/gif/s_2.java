package pl.droidsonroids.gif;

/**
 * Runs {@link #a()} unless {@link GifDrawable#y()} is true; errors are passed to the default uncaught exception handler
 */
public abstract class s_2 implements Runnable {
	
    public final GifDrawable a;

    public s_2(GifDrawable drawable) {
        this.a = drawable;
    }

    @Override
    public final void run() {
        try {
            if (!a.isRecycled()) {
                a();
            }
        } catch (Throwable throwable) {
            // The default handler is told first because the caller may swallow the rethrown error.
            final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), throwable);
            }
            // The rethrow still reaches the caller. With no default handler, this is the only
            // report.
            throw throwable;
        }
    }

    /**
     * Work done on each run
     */
    public abstract void a();
}
