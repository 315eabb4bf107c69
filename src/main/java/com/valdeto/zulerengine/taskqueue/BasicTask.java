/*
 * Base class for queued tasks that keeps the priority, sequence number, symbol and creation time,
 * and orders tasks for a PriorityBlockingQueue. Subclasses supply only run().
 */
package com.valdeto.zulerengine.taskqueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class BasicTask implements ITask {
    private int sequence; // 一个序列号
    private Priority priority = Priority.DEFAULT;
    private String symbol = TaskSymbol.SYMBOL_MIN_INVALID.name(); // 枚举名
    /**
     * Set once, when the task is constructed, so it shows the time the task was created, not when
     * it runs.
     */
    private String timestamp = getCurrentTime();

    /**
     * Formats the current time as hours, minutes, seconds and milliseconds in the fixed GMT+8
     * zone, ignoring the device's own time zone.
     */
    private String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public String getTimeStamp() {
        return timestamp;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


    @Override
    public int compareTo(ITask another) {
        Priority myPriority = this.getPriority();
        Priority anotherPriority = another.getPriority();
        return myPriority == anotherPriority ?
                this.getSequence() - another.getSequence() :
                anotherPriority.ordinal() - myPriority.ordinal();
    }
}
