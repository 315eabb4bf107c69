package com.valdeto.zulerengine;

import com.valdeto.zulerengine.model.SendStatus;

public interface SendDataAck {
    /**
     * Called with the outcome of one data send.
     */
    void onResult(SendStatus sendStatus);
}
