package unnamed;

import java.util.LinkedList;

/**
 * Process-wide FIFO of Runnables. enqueue starts a worker only when none is recorded, and
 * clearWorker clears that record.
 */
public final class TaskQueue {
    public LinkedList<Runnable> tasks = new LinkedList<>();
    public Thread worker = null;

    public static TaskQueue instance = new TaskQueue();

    public static LinkedList getTasks(TaskQueue queue) {
        return queue.tasks;
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    // 清除工作线程引用
    public static Thread clearWorker(TaskQueue queue) {
        queue.worker = null;
        return null;
    }

    /**
     * Synchronized so that adding a task and checking or starting the worker happen together.
     */
    public final synchronized void enqueue(Runnable runnable) {
        tasks.add(runnable);

        if (worker == null) {
            worker = new Thread(new TaskQueueWorker(this));

            worker.start();
        }
    }
}
