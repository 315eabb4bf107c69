/*
 * The contract for tasks run by TaskExecutor. It extends Comparable so that a
 * PriorityBlockingQueue can order tasks by compareTo.
 */
package com.valdeto.zulerengine.taskqueue;

public interface ITask extends Comparable<ITask> {
    // 执行任务
    void run();

    // 获取优先级
    Priority getPriority();

    // 获取任务的序列号（标识）
    int getSequence();

    // 获取任务符号
    String getSymbol();

    // 获取时间戳
    String getTimeStamp();

    // 设置优先级
    void setPriority(Priority priority);

    // 设置任务的序列号（标识）
    void setSequence(int sequence);

    // 设置任务符号
    void setSymbol(String symbol);

}
