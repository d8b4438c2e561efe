/*
 * Seven fields, each with a getter and a setter, so an instance can be filled one value at a time.
 */
package com.dralezo.jbgaj.beans.xunluo;

/**
 * A patrol point. Every value is kept as text; callers parse lat, lng, rangLong and attendance.
 */
public class XunluoPoints {

    private String id;
    /**
     * id and pointId are separate fields, and nothing here keeps them equal or related.
     */
    private String pointId;
    /**
     * A blank or non-numeric string is accepted here and fails only where a caller parses it. For
     * example, Integer.parseInt("") throws NumberFormatException.
     */
    private String rangLong;
    private String lat;
    private String lng;
    private String pointName;
    /**
     * Null until setAttendance is called, because no constructor sets it.
     */
    private String attendance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getRangLong() {
        return rangLong;
    }

    public void setRangLong(String rangLong) {
        this.rangLong = rangLong;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
