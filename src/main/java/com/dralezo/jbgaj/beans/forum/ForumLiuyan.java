/*
 * Wraps a boolean flag and a list of Rjson entries, where each entry carries a citizenid, a name,
 * a policeid, a sta string and a statetype number. All values come in through the constructors and
 * can be changed through setters; nothing is validated or derived.
 */
package com.dralezo.jbgaj.beans.forum;

import java.util.List;

public class ForumLiuyan {

    private boolean flag;

    private List<Rjson> rjson;

    public ForumLiuyan(boolean flag,List<Rjson> rjson) {
        this.flag = flag;
        // The list is kept by reference, so the caller and this object share it.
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
     * This is a different type from ForumLiuyanDetail.Rjson in the same package, so code using
     * both must qualify the name.
     */
    public static class Rjson {
        public Rjson(int citizenid,String name,int policeid,String sta,int statetype) {
            this.citizenid = citizenid;
            this.name = name;
            this.policeid = policeid;
            this.sta = sta;
            this.statetype = statetype;
        }

        private int citizenid;
        private String name;
        private int policeid;
        /**
         * sta is text and statetype is an int; this class keeps them side by side without linking
         * them.
         */
        private String sta;
        private int statetype;

        public int getCitizenid() {
            return citizenid;
        }

        public void setCitizenid(int citizenid) {
            this.citizenid = citizenid;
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

        public String getSta() {
            return sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        public int getStatetype() {
            return statetype;
        }

        public void setStatetype(int statetype) {
            this.statetype = statetype;
        }
    }
}
