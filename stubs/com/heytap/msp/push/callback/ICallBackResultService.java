// Stand-in for com.heytap.msp.push.callback.ICallBackResultService (OPPO/HeyTap push SDK; not served
// by any registry here): the answers of the push client to registration and settings calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);
}
