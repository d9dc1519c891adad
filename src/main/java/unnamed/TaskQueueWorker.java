package unnamed;

import android.os.Process;

public final class TaskQueueWorker implements Runnable {

    public final TaskQueue taskQueue;

    public TaskQueueWorker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public final void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Drains from the head until empty, skipping null entries.
            while (!TaskQueue.getTasks(this.taskQueue).isEmpty()) {
                Runnable runnable = (Runnable) TaskQueue.getTasks(this.taskQueue).get(0);
                // Removed before running, so a task that throws is already off the queue.
                TaskQueue.getTasks(this.taskQueue).remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs when the queue empties or a task throws. A throw ends the drain with the rest
            // still queued.
            TaskQueue.clearWorker(this.taskQueue);
        }
    }
}
