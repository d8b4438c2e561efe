/*
 * Wraps a boolean flag and one Zll record of user fields: id, name, openid, phone, the identifiers
 * vuid, xjid, zcid, zid, psId and zoningid, plus ztype, statetype, pnumber and the sta, cs, xq and
 * send strings. Every numeric field of Zll except id is a boxed Integer, while the constructor
 * takes every number as a plain int. An object built through the constructor therefore starts with
 * no null numbers; only the setters can store null.
 */
package com.dralezo.jbgaj.beans.other;

public class UserInfo {
    private boolean flag;
    private Zll zll;

    public UserInfo(boolean flag,Zll zll) {
        this.flag = flag;
        this.zll = zll;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Zll getZll() {
        return zll;
    }

    public void setZll(Zll zll) {
        this.zll = zll;
    }

    public static class Zll {
        private int id;
        private String name;
        private String openid;
        private String phone;
        /**
         * Boxed so it can hold null, unlike id; the constructor autoboxes the int argument it
         * receives.
         */
        private Integer statetype;
        private Integer vuid;
        private Integer xjid;
        private Integer zcid;
        private Integer zid;
        private Integer psId;
        private String pnumber;
        private Integer zoningid;
        private Integer ztype;
        private String sta;
        private String cs;
        private String xq;
        private String send;

        /**
         * All numeric parameters are primitives that get autoboxed into the Integer fields, so
         * passing a null Integer variable here throws a NullPointerException on unboxing before
         * the constructor body runs.
         */
        public Zll(int id,String name,String openid,String phone,int statetype,int vuid,int xjid,int zcid,int zid,int psId,String pnumber,int zoningid,int ztype,String sta,String cs,String xq,String send) {
            this.id = id;
            this.name = name;
            this.openid = openid;
            this.phone = phone;
            this.statetype = statetype;
            this.vuid = vuid;
            this.xjid = xjid;
            this.zcid = zcid;
            this.zid = zid;
            this.psId = psId;
            this.pnumber = pnumber;
            this.zoningid = zoningid;
            this.ztype = ztype;
            this.sta = sta;
            this.cs = cs;
            this.xq = xq;
            this.send = send;
        }

        public int getId() {
            return id;
        }

        /**
         * setId takes an int, so id can never be null, unlike the other numbers.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOpenid() {
            return this.openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getPhone() {
            return this.phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the boxed value, and assigning it to an int unboxes it; for example,
         * setStatetype(null) followed by int s = getStatetype() throws a NullPointerException.
         */
        public Integer getStatetype() {
            return this.statetype;
        }

        public void setStatetype(Integer statetype) {
            this.statetype = statetype;
        }

        public Integer getVuid() {
            return this.vuid;
        }

        public void setVuid(Integer vuid) {
            this.vuid = vuid;
        }

        public Integer getXjid() {
            return this.xjid;
        }

        public void setXjid(Integer xjid) {
            this.xjid = xjid;
        }

        public Integer getZcid() {
            return this.zcid;
        }

        public void setZcid(Integer zcid) {
            this.zcid = zcid;
        }

        /**
         * The same unboxing rule as for getStatetype applies to this getter and the other Integer
         * getters.
         */
        public Integer getZid() {
            return this.zid;
        }

        public void setZid(Integer zid) {
            this.zid = zid;
        }

        public Integer getPsId() {
            return this.psId;
        }

        public void setPsId(Integer psId) {
            this.psId = psId;
        }

        public String getPnumber() {
            return this.pnumber;
        }

        public void setPnumber(String pnumber) {
            this.pnumber = pnumber;
        }

        public Integer getZoningid() {
            return this.zoningid;
        }

        public void setZoningid(Integer zoningid) {
            this.zoningid = zoningid;
        }

        public Integer getZtype() {
            return this.ztype;
        }

        public void setZtype(Integer ztype) {
            this.ztype = ztype;
        }

        public String getSta() {
            return this.sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        public String getCs() {
            return this.cs;
        }

        public void setCs(String cs) {
            this.cs = cs;
        }

        public String getXq() {
            return this.xq;
        }

        public void setXq(String xq) {
            this.xq = xq;
        }

        public String getSend() {
            return this.send;
        }

        /**
         * Strings such as send are stored as given; null or empty values are kept without checks.
         */
        public void setSend(String send) {
            this.send = send;
        }
    }
}
