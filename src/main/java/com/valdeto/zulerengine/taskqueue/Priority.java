package com.valdeto.zulerengine.taskqueue;

/**
 * <pre>
 *      任务的优先级策略
 *
 * <pre/>
 */
public enum  Priority {
    /**
     * Order matters: compareTo uses ordinal, so later constants run earlier and Immediately is
     * highest.
     */
    LOW,
    DEFAULT,
    HIGH,
    Immediately;
}
