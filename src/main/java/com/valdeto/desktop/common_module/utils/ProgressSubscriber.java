/*
 * Wraps another Reactive Streams subscriber, forwarding every signal to it while showing a dialog
 * from subscription until the first item, completion or error. The public subscriber,
 * progressDialog and activity fields must be set before subscribing, since each is used without a
 * null check. Errors are also sorted into network, connection or other messages and logged.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.HttpException;

public class ProgressSubscriber<T> implements Subscriber<T> {

    public Subscriber<T> subscriber;
    public Dialog progressDialog;
    public Activity activity;

    @Override
    public void onSubscribe(Subscription s) {
        LogX.debug("onSubscribe");
        progressDialog.show();
        // Requests Long.MAX_VALUE, which Reactive Streams treats as unbounded, before passing the
        // subscription on, so demand is unbounded whatever the wrapped subscriber requests.
        s.request(Long.MAX_VALUE);

        subscriber.onSubscribe(s);
    }

    @Override
    public void onNext(T t) {
        LogX.debug("onNext " + t);

        subscriber.onNext(t);
        // Dismisses after forwarding the first item; later items and the terminal signal call
        // dismiss again.
        progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable t) {
        LogX.error(this, t);

        subscriber.onError(t);
        progressDialog.dismiss();

        // ConnectException and UnknownHostException are IOException subclasses, so they must be
        // tested before the IOException branch or they would get the connection message.
        if (t instanceof ConnectException ||
                t instanceof UnknownHostException) {
            LogX.error(activity.getString(R.string.report_net_error));
        } else if (t instanceof HttpException ||
                t instanceof IOException) {
            LogX.error(activity.getString(R.string.report_connect_error));
        } else {
            String errMsg;
            // Falls back to toString when the message is null or empty.
            if (!TextUtils.isEmpty(t.getMessage())) {
                errMsg = t.getMessage();
            } else {
                errMsg = t.toString();
            }

            LogX.error(errMsg);
        }
    }

    @Override
    public void onComplete() {
        LogX.debug("onComplete");

        subscriber.onComplete();
        progressDialog.dismiss();
    }

}
