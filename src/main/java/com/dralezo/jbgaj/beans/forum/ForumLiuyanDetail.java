/*
 * Wraps a boolean flag and a list of Rjson entries, each holding an id, a citizenid, a policeid, a
 * name, a zname, a content string and an ltime string. Like ForumLiuyan it is a plain mutable
 * holder, but its Rjson carries more fields and is a separate type.
 */
package com.dralezo.jbgaj.beans.forum;

import java.util.List;

public class ForumLiuyanDetail {

    private boolean flag;
    private List<Rjson> rjson;

    public ForumLiuyanDetail(boolean flag,List<Rjson> rjson) {
        this.flag = flag;
        // The list is stored by reference, not copied.
        this.rjson = rjson;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<Rjson> getRjson() {
        return rjson;
    }

    public void setRjson(List<Rjson> rjson) {
        this.rjson = rjson;
    }

    /**
     * Refer to it as ForumLiuyanDetail.Rjson when ForumLiuyan.Rjson is also in scope, since both
     * share the simple name.
     */
    public static class Rjson {
        public Rjson(int citizenid,String content,int id,String ltime,String name,int policeid,String zname) {
            this.citizenid = citizenid;
            this.content = content;
            this.id = id;
            this.ltime = ltime;
            this.name = name;
            this.policeid = policeid;
            this.zname = zname;
        }

        private int citizenid;
        private String content;
        private int id;
        /**
         * ltime is stored as the raw string it was given; no parsing or format check happens here,
         * so any comparison or formatting is left to the caller.
         */
        private String ltime;
        private String name;
        private int policeid;
        private String zname;

        public int getCitizenid() {
            return citizenid;
        }

        public void setCitizenid(int citizenid) {
            this.citizenid = citizenid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLtime() {
            return ltime;
        }

        public void setLtime(String ltime) {
            this.ltime = ltime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPoliceid() {
            return policeid;
        }

        public void setPoliceid(int policeid) {
            this.policeid = policeid;
        }

        public String getZname() {
            return zname;
        }

        public void setZname(String zname) {
            this.zname = zname;
        }
    }
}
