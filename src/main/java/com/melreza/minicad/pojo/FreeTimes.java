/*
 * Pairs a service name with an int count of times, with plain getters and setters and no range
 * check on the count.
 */
package com.melreza.minicad.pojo;

public class FreeTimes {

    private String service;
    private int times;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
