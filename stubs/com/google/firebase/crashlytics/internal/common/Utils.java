// Stand-in for com.google.firebase.crashlytics.internal.common.Utils (firebase-crashlytics; not
// served by any registry here): the completion steps of its task helpers, which the code calls by
// their compiled lambda names. Each one hands a finished task's outcome on.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    private Utils() {
    }

    /** callTask: completes the source with the task's result or failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object _lambda$callTask$2(TaskCompletionSource source, Task task) {
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
        } else if (task.getException() != null) {
            source.setException(task.getException());
        }
        return null;
    }

    /** race, first task: whichever task finishes first decides the source. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object _lambda$race$0(TaskCompletionSource source, Task task) {
        return trySet(source, task);
    }

    /** race, second task: whichever task finishes first decides the source. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object _lambda$race$1(TaskCompletionSource source, Task task) {
        return trySet(source, task);
    }

    /** awaitEvenIfOnMainThread: releases the waiting thread. */
    @SuppressWarnings("rawtypes")
    public static Object _lambda$awaitEvenIfOnMainThread$4(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object trySet(TaskCompletionSource source, Task task) {
        if (task.isSuccessful()) {
            source.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            source.trySetException(task.getException());
        }
        return null;
    }
}
