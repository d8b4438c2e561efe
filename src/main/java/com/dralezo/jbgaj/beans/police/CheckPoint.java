/*
 * Mutable record with a setter for every field, so an instance can be built one value at a time.
 */
package com.dralezo.jbgaj.beans.police;

/**
 * A sign-in point of the police check, stored by DbUtils in the table "CheckPoint" (one column per
 * field, id as the key).
 */
public class CheckPoint {

    private String id;
    /**
     * The start and end times are plain strings, so any comparison with the current time is left
     * to callers.
     */
    private String startTime;
    private String endTime;
    private String pointName;
    /**
     * The coordinates are doubles, unlike the text coordinates in XunluoPoints.
     */
    private double lng;
    private double lat;
    /**
     * Stored as an int, so fractional values cannot be kept.
     */
    private int rangelong;
    private int zId;
    /**
     * An int rather than a boolean, so it can hold values other than 0 and 1.
     */
    private int hasSingIn;

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getRangelong() {
        return rangelong;
    }

    public void setRangelong(int rangelong) {
        this.rangelong = rangelong;
    }

    /**
     * Under the JavaBeans naming rule, getzId and setzId map to the property zId, which matches
     * the field name.
     */
    public int getzId() {
        return zId;
    }

    public void setzId(int zId) {
        this.zId = zId;
    }

    public int getHasSingIn() {
        return hasSingIn;
    }

    public void setHasSingIn(int hasSingIn) {
        this.hasSingIn = hasSingIn;
    }
}
