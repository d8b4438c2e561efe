/*
 * Holds a line of coordinate points together with the numbers that identify it: pnumber, radius,
 * psId, zid, zoningid and ztype. The points are kept in order as Rows objects, each a latitude and
 * longitude pair, and every field can be replaced through its setter.
 */
package com.dralezo.jbgaj.beans.call.location;

import java.util.List;

public class LocationLine {

    private String pnumber;
    /**
     * Radius is kept as text, so callers must parse it before using it as a number.
     */
    private String radius;
    private int psId;
    private int zid;
    private int zoningid;
    private int ztype;

    private List<Rows> rows;

    public LocationLine(String pnumber,String radius,int psId,int zid,int zoningid,int ztype,List<Rows> rows) {
        this.pnumber = pnumber;
        this.radius = radius;
        this.psId = psId;
        this.zid = zid;
        this.zoningid = zoningid;
        this.ztype = ztype;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // up here.
        this.rows = rows;
    }

    public String getPnumber() {
        return pnumber;
    }

    public void setPnumber(String pnumber) {
        this.pnumber = pnumber;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public int getPsId() {
        return psId;
    }

    public void setPsId(int psId) {
        this.psId = psId;
    }

    public int getZid() {
        return zid;
    }

    public void setZid(int zid) {
        this.zid = zid;
    }

    public int getZoningid() {
        return zoningid;
    }

    public void setZoningid(int zoningid) {
        this.zoningid = zoningid;
    }

    public int getZtype() {
        return ztype;
    }

    public void setZtype(int ztype) {
        this.ztype = ztype;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    /**
     * One point of the line; there is no no-argument constructor, so it is built with both
     * coordinates at once.
     */
    public static class Rows {
        public Rows(double lat,double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
