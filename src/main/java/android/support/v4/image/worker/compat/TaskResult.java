package android.support.v4.image.worker.compat;

/**
 * A task with the values it hands to the main thread: its result or its progress.
 */
public final class TaskResult {
    final WorkerTask task;
    final Object[] data;

    public TaskResult(WorkerTask task, Object[] data) {
        this.task = task;
        this.data = data;
    }
}
