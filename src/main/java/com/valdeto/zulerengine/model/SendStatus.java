package com.valdeto.zulerengine.model;

/**
 * 消息操作的结果
 *      成功 / 失败 / 阻塞
 */
public enum SendStatus {
    /**
     * BLOCK is a third outcome besides success and failure, so callers cannot treat the result as
     * a boolean.
     */
    SUCCESS,
    FAILURE,
    BLOCK, // 阻塞
}
