/*
 * Batches queued hit records and sends them to the center connection on a one-minute cycle driven
 * by a Handler on the main looper. The constructor calls start, which creates the queue, the
 * handler and a self-reposting task, then schedules the first run 60 seconds out. Each run either
 * waits another minute while the hit-data preference is off, or drains up to batchSize records,
 * serializes them with ReqHitsData.getByteBuffer, sends the buffer and reposts itself.
 */
package com.valdeto.desktop.common_module.reporter;

import android.os.Handler;
import android.os.Looper;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.protobean.ReqHitsData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@Deprecated
public class OldHitsDataReporter {
    /**每次批量次数*/
    public final int batchSize = 50;

    /**
     * Unbounded queue that each report run drains. Every call to start replaces it, which drops
     * anything still queued.
     */
    public LinkedBlockingQueue<ReqHitsData> messageQueue;
    public Handler handler;
    public Runnable reportTask;

    public OldHitsDataReporter() {
        start();
    }

    public void start() {
        messageQueue = new LinkedBlockingQueue<>();
        handler = new Handler(Looper.getMainLooper());
        reportTask = new Runnable() {
            @Override
            public void run() {
                // While the preference is off, nothing is taken from the queue, so records keep
                // piling up until it turns on.
                if (!UserPref.isHitData()) {
                    handler.postDelayed(this, 60000L);
                    return;
                }
                List<ReqHitsData> batch = new ArrayList<>();
                try {
                    // Reading size first caps the loop so that take does not wait on an empty
                    // queue. For example, 120 queued records go out as 50, 50 and 20 over three
                    // runs.
                    int count = Math.min(messageQueue.size(), batchSize);
                    for (int i = 0; i < count; i++) {
                        ReqHitsData hitsData = messageQueue.take();
                        batch.add(hitsData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached even when the batch is empty or was cut short by an exception,
                // so every enabled run sends a buffer.
                ByteBuffer byteBuffer = ReqHitsData.getByteBuffer(batch);
                CenterBridge.INSTANCE.sendMessage(byteBuffer, true);
                // 延迟一分钟
                handler.postDelayed(this, 60000L);
            }
        };
        handler.postDelayed(reportTask, 60000L);
    }

}
