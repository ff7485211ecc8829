/*
 * Runs doInBackground on a shared pool of six daemon threads and posts the result to a main-looper
 * handler. That handler calls onPostExecute, or onCancelled when cancel came before delivery.
 * Subclasses post progress themselves with MESSAGE_PROGRESS and a TaskResult. The cancelled flag
 * is the only state the pool thread and the main thread share.
 */
package android.support.v4.image.worker.compat;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background task in the manner of AsyncTask: doInBackground runs on the executor, and the result
 * (message 1) and the progress (message 2) come back on the main thread through HANDLER.
 */
public abstract class WorkerTask {
    private static final int MESSAGE_RESULT = 1;
    protected static final int MESSAGE_PROGRESS = 2;

    public static final Executor EXECUTOR = Executors.newFixedThreadPool(6, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WorkerTask");
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            if (msg.what == MESSAGE_PROGRESS) {
                result.task.onProgressUpdate(result.data);
            } else if (result.task.cancelled.get()) {
                result.task.onCancelled();
            } else {
                result.task.onPostExecute(result.data[0]);
            }
        }
    };

    protected final AtomicBoolean cancelled = new AtomicBoolean(false);

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public final WorkerTask executeOnExecutor(Executor executor, final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before a pool thread picks it up skips doInBackground but still
                // posts a null result, so onCancelled runs for it since the flag is never reset.
                Object result = cancelled.get() ? null : doInBackground(params);
                HANDLER.obtainMessage(MESSAGE_RESULT, new TaskResult(WorkerTask.this, new Object[]{result})).sendToTarget();
            }
        });
        return this;
    }

    /**
     * Marks the task cancelled: onCancelled then runs in place of onPostExecute.
     */
    public final void cancel() {
        cancelled.set(true);
    }

    protected void onCancelled() {
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onProgressUpdate(Object[] values) {
    }

    protected void onPostExecute(Object result) {
    }
}
