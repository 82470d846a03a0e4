package com.melreza.minicad.pojo;

/**
 * Used and total space of a cloud drive, in bytes.
 */
public class CloudUsage {
    private long usage;
    private long total;

    public long getUsage() {
        return usage;
    }

    public long getTotal() {
        return total;
    }
}
