package com.valdeto.zulerengine.taskqueue;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务队列：按优先级、再按加入顺序执行任务的工作线程组
 * Every task added runs once; its symbol only names it in the executor's task info.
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
     * @return the number of tasks waiting
     */
    public int add(ITask task) {
        task.setSequence(sequence.incrementAndGet());
        taskQueue.add(task);
        return taskQueue.size();
    }

    public void cleanTaskQueue() {
        taskQueue.clear();
    }

    public int size() {
        return taskQueue.size();
    }
}
