/*
 * A worker thread that takes tasks from a shared PriorityBlockingQueue one at a time, in compareTo
 * order, and runs each one on this thread. quit() stops the loop.
 */
package com.valdeto.zulerengine.taskqueue;

import java.util.concurrent.PriorityBlockingQueue;

// 任务执行的线程
public class TaskExecutor extends Thread {
    private static final String TAG = "ZMR:TaskExecutor";
    private boolean isRunning = true;
    private PriorityBlockingQueue<ITask> taskQueue;

    // 传入任务队列
    public TaskExecutor(PriorityBlockingQueue<ITask> taskList) {
        this.taskQueue = taskList;
    }

    private String getTaskInfo(ITask task) {
        StringBuilder builder = new StringBuilder();
        builder.append("taskName:").append(task.getSymbol());
        builder.append(" timeStamp:").append(task.getTimeStamp());
        builder.append(" priority:").append(task.getPriority());
        return builder.toString();
    }

    /**
     * Clearing the flag first matters: the interrupt wakes a take() that is waiting, and the loop
     * then sees the flag and exits. If a task is running, it finishes, and the loop ends before
     * the next take.
     */
    public void quit() {
        isRunning = false;
        interrupt();
    }

    @Override
    public void run() {
        // Any tasks still in the queue when the loop ends stay there and are not run.
        while (isRunning) {// 线程轮询
            ITask task = null;
            try {
                task = taskQueue.take(); // take 是 poll 方法的阻塞版本
            } catch (InterruptedException e) {
                // An interrupt that does not come from quit() is ignored, and the thread goes back
                // to waiting. After quit(), the interrupt status is set again before leaving the
                // loop.
                if (!isRunning) {
                    interrupt();
                    break;
                }
                continue;
            }
            // Exceptions from task.run() are not caught here, so a task that throws ends this
            // thread's loop.
            task.run();    // taskQueue.take() 这个方法是被阻塞的，如果没有task则阻塞当前线程
        }
    }

}
