/*
 * Tracks the last twelve request latencies and turns their average into a load level that sets the
 * batch size. recordLatency adds a sample under the object lock, dropping the oldest once twelve
 * are held, and then re-grades the level. getBatchSize reads the volatile level without taking the
 * lock.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestRateTracker {
    private Queue<Long> timestamps = new ConcurrentLinkedQueue<>();
    /**
     * Stays LOW until twelve samples exist, because updateLevel grades nothing before then.
     */
    private volatile LoadLevel level = LoadLevel.LOW;
    private double averageLatency = 0;

    private enum LoadLevel {
        HIGH, MIDDLE, LOW
    }

    /**
     * Obtain batch size info
     *
     * @return batch size info
     */
    public int getBatchSize() {
        // Heavier load gives smaller batches: LOW 20, MIDDLE 10, HIGH 2.
        switch (level) {
            case LOW:
                return 20;
            case MIDDLE:
                return 10;
            case HIGH:
            default:
                return 2;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateLevel() {
        final int requestCount = 12;
        final double highFrequencyLatency = 500.0;
        final double middleFrequencyLatency = 100.0;
        // With twelve samples averaging 250, the average is at least 100 but below 500, so the
        // level becomes MIDDLE and the batch size 10.
        if (timestamps.size() >= requestCount) {
            averageLatency = timestamps.stream().mapToLong(e -> e).average().orElse(0.0);
            if (averageLatency >= highFrequencyLatency) {
                level = LoadLevel.HIGH;
            } else if (averageLatency >= middleFrequencyLatency) {
                level = LoadLevel.MIDDLE;
            } else {
                level = LoadLevel.LOW;
            }
        }
    }

    /**
     * record latency
     *
     * @param latency time diff between request and response
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void recordLatency(long latency) {
        int requestCount = 12;
        synchronized (this) {
            // The poll-then-add pair runs under the lock, so the queue holds at most twelve
            // samples.
            if (timestamps.size() >= requestCount) {
                timestamps.poll();
            }

            timestamps.add(latency);
            updateLevel();
        }
    }
}
