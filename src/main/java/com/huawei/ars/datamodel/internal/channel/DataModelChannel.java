/*
 * Sends outgoing messages from one local channel to a remote callback. Messages are queued in a
 * bounded queue and sent in batches. A single-thread scheduler wakes every 16 ms and submits a
 * dispatch task to SenderThreadPool. That task takes up to a batch size of messages, set by
 * RequestRateTracker, and sends them in one binder call. The time each send takes is fed back to
 * RequestRateTracker. Failures are reported to the application callback with an error code rather
 * than retried, and stop ends both scheduling and dispatch.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import androidx.annotation.RequiresApi;

import com.huawei.ars.datamodel.DataModelChannelStatus;
import com.huawei.ars.datamodel.internal.ChannelMessage;
import com.huawei.ars.datamodel.internal.IDataModelChannelCallback;
import com.huawei.ars.datamodel.internal.util.LogUtil;
import com.huawei.ars.datamodel.internal.util.ServiceBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Channel that queues messages and sends them in batches to the remote callback.
 *
 */
public class DataModelChannel {

    private final Object lock = new Object();

    private volatile long lastCostMs;

    /**
     * Shared by every dispatch task: it sets how many messages a batch may take and receives each
     * send's duration.
     */
    private RequestRateTracker batchSizer = new RequestRateTracker();

    /**
     * Holds at most 128 messages; enqueueMessage reports an error instead of blocking once the
     * queue is full.
     */
    private LinkedBlockingQueue<ChannelMessage> messageQueue = new LinkedBlockingQueue<ChannelMessage>(128);

    private volatile boolean running = false;

    private ScheduledExecutorService scheduler;

    private long apiLevel = 0;

    /**
     * Creates the channel and schedules its message dispatch.
     *
     * @param channelId channelId
     * @param callback  IDataModelChannelCallback.aidl
     */
    public DataModelChannel(String channelId, IDataModelChannelCallback callback) {
        // With a null argument the constructor returns without a scheduler, so nothing queued on
        // this channel is ever sent.
        if (callback == null || channelId == null) {
            LogUtil.error("DataModelChannel", "callback or channelId is null");
            return;
        }
        this.channelId = channelId;
        this.callback = callback;

        this.running = true;
        this.scheduler = Executors.newScheduledThreadPool(1);
        // Fixed delay measures from when dispatchMessages returns, and it returns right after
        // submitting to the pool, so sends can overlap if the pool runs slowly.
        this.scheduler.scheduleWithFixedDelay(this::dispatchMessages, 0L, 16L, TimeUnit.MILLISECONDS);

        try {
            // When the remote call fails apiLevel keeps 0.
            apiLevel = callback.getApiLevel();
        } catch (RemoteException e) {
            LogUtil.error("DataModelChannel", "get Channel version failed");
        }
    }

    private IDataModelChannelCallback callback;

    private String channelId;

    private IBinder.DeathRecipient deathRecipient;

    private void dispatchMessages() {
        // If the pool rejects the task, that tick is lost but the messages stay queued for the
        // next one.
        SenderThreadPool.execute(new MessageDispatchTask(this.batchSizer));
    }

    public DataModelChannelStatus getStatus() {
        return new DataModelChannelStatus(channelId, lastCostMs);
    }

    /**
     * MessageDispatchTask.
     */
    public class MessageDispatchTask implements Runnable {

        private RequestRateTracker limiter;

        private MessageDispatchTask(RequestRateTracker limiter) {
            this.limiter = limiter;
        }

        private List<ChannelMessage> drainBatch() {
            // The do-while polls at least once, so a batch size of 0 or less still takes one
            // message if one is waiting.
            int batchSize = this.limiter.getBatchSize();
            List<ChannelMessage> batch = new CopyOnWriteArrayList<>();

            do {
                ChannelMessage msg = messageQueue.poll();
                if (msg == null) {
                    break;
                }
                batch.add(msg);
            } while (batch.size() < batchSize);
            return batch;
        }

        private void sendBatch(List<ChannelMessage> batch) {
            if (batch.isEmpty()) {
                return;
            }

            try {
                // The first argument is the app id from DataModelManager2, not this channel's id.
                int callStatus = callback.onRecMsgList(DataModelManager2.getInstance().getAppId(), batch);
                if (callStatus != 0) {
                    DataModelManager2.getInstance().getCallback().onSendError(channelId, null, 2, callStatus);
                }
            } catch (TransactionTooLargeException e) {
                LogUtil.error("DataModelChannel", "TransactionTooLargeException on sendMessage channelId " + channelId);
                DataModelManager2.getInstance().getCallback().onSendError(channelId, null, 2, 501);
            } catch (RemoteException e) {
                LogUtil.error("DataModelChannel", "RemoteException on sendMessage channelId " + channelId);
                DataModelManager2.getInstance().getCallback().onSendError(channelId, null, 2, 500);
            } catch (Exception e) {
                LogUtil.errorWithThrowable("DataModelChannel", "Unknown Exception ", e);
                DataModelManager2.getInstance().getCallback().onSendError(channelId, null, 2, 504);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            // Checked per task because tasks already queued in the pool can still run after stop.
            if (!running) {
                return;
            }
            long start = System.currentTimeMillis();
            List<ChannelMessage> batch = drainBatch();
            sendBatch(batch);

            long cost = System.currentTimeMillis() - start;
            // only costs above 5 ms replace the last recorded cost
            if (cost > 5) {
                lastCostMs = cost;
            }
            // Latency is recorded on every run, including empty ones. For example, costs of 12 ms
            // and then 3 ms record 12 both times, because 3 does not replace the stored value.
            this.limiter.recordLatency(lastCostMs);
        }

    }

    public void enqueueMessage(int type, String label, Bundle bundle) {
        // A non-blocking offer; when the queue is full the message is dropped and code 502 is
        // reported for its label.
        boolean result = messageQueue.offer(new ChannelMessage(type, label, bundle));
        if (!result) {
            DataModelManager2.getInstance().getCallback().onSendError(channelId, label, 2, 502);
        }
    }

    public void setDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        this.deathRecipient = deathRecipient;
    }

    public Object getLock() {
        return lock;
    }

    public IDataModelChannelCallback getCallback() {
        return callback;
    }

    public String getChannelId() {
        return channelId;
    }

    public IBinder.DeathRecipient getDeathRecipient() {
        return deathRecipient;
    }

    /**
     * stop.
     */
    public void stop() {
        LogUtil.info("DataModelChannel", "stop thread channel id " + ServiceBinder.maskId(channelId));
        // Queued messages are not flushed; they stay unsent.
        this.running = false;
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

}
