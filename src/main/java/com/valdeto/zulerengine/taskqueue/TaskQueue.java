package com.valdeto.zulerengine.taskqueue;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务队列：按优先级、再按加入顺序执行任务的工作线程组
 * A task whose symbol equals one still waiting in the queue is merged into it (not added again),
 * which is why callers add a stream id or a time to symbols that must each run.
 */
public class TaskQueue {
    private static final String TAG = "ZMR:TaskQueue";
    private final PriorityBlockingQueue<ITask> taskQueue = new PriorityBlockingQueue<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final TaskExecutor[] executors;

    public TaskQueue(int threadCount) {
        executors = new TaskExecutor[Math.max(1, threadCount)];
    }

    /**
     * Starts the workers; a queue that was stopped starts new ones.
     */
    public synchronized void start() {
        for (int i = 0; i < executors.length; i++) {
            if (executors[i] == null || !executors[i].isAlive()) {
                executors[i] = new TaskExecutor(taskQueue);
                executors[i].setName(TAG + "-" + i);
                executors[i].start();
            }
        }
    }

    /**
     * Stops the workers after the task each is running; waiting tasks stay queued.
     */
    public synchronized void stop() {
        for (int i = 0; i < executors.length; i++) {
            if (executors[i] != null) {
                executors[i].quit();
                executors[i] = null;
            }
        }
    }

    /**
     * @return the number of tasks waiting, or -1 when the task was merged into a waiting one
     */
    public int add(ITask task) {
        synchronized (taskQueue) {
            Iterator<ITask> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                ITask waiting = iterator.next();
                if (waiting.getSymbol() != null && waiting.getSymbol().equals(task.getSymbol())) {
                    return -1;
                }
            }
            task.setSequence(sequence.incrementAndGet());
            taskQueue.add(task);
            return taskQueue.size();
        }
    }

    public void cleanTaskQueue() {
        synchronized (taskQueue) {
            taskQueue.clear();
        }
    }

    public int size() {
        return taskQueue.size();
    }
}
