package f.e.a.d.c;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, one task at a time, with onPreExecute before it and
 * onPostExecute after it on the main thread, as AsyncTask does. A cancelled task skips
 * onPostExecute.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    public enum Status { PENDING, RUNNING, FINISHED }

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;
    public volatile boolean cancelled;

    public final Status getStatus() {
        return status;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        if (status != Status.PENDING) throw new IllegalStateException("A task can be executed only once");
        status = Status.RUNNING;
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            main.post(() -> {
                status = Status.FINISHED;
                if (!cancelled) onPostExecute(result);
            });
        });
        return this;
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }
}
