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
            // Drains from the head until empty, skipping null entries. The list and the worker
            // record are read and changed under the queue's lock, as enqueue does, so a task
            // enqueued while the worker finds the list empty starts a new worker.
            while (true) {
                Runnable runnable;
                synchronized (this.taskQueue) {
                    if (TaskQueue.getTasks(this.taskQueue).isEmpty()) {
                        TaskQueue.clearWorker(this.taskQueue);
                        return;
                    }
                    runnable = (Runnable) TaskQueue.getTasks(this.taskQueue).get(0);
                    // Removed before running, so a task that throws is already off the queue.
                    TaskQueue.getTasks(this.taskQueue).remove(0);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {

        } finally {
            // After a throw, which ends the drain with the rest still queued, the record is
            // cleared; a worker that enqueue started after this one found the list empty keeps its.
            synchronized (this.taskQueue) {
                if (this.taskQueue.worker == Thread.currentThread()) {
                    TaskQueue.clearWorker(this.taskQueue);
                }
            }
        }
    }
}
