/*
 * Wraps a boolean flag and a list of Oall entries, each entry holding a title and a cim string.
 * Both the outer object and its entries are plain mutable holders with no checks.
 */
package com.dralezo.jbgaj.beans.news;

import java.util.List;

public class MienImageDetail {

    private boolean flag;
    private List<Oall> oall;

    public MienImageDetail(boolean flag,List<Oall> oall) {
        this.flag = flag;
        // The list is kept by reference, so changes made through the caller's list show here too.
        this.oall = oall;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<Oall> getOall() {
        return oall;
    }

    public void setOall(List<Oall> oall) {
        this.oall = oall;
    }

    public static class Oall {
        public Oall(String title,String cim) {
            this.title = title;
            this.cim = cim;
        }

        private String title;
        private String cim;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCim() {
            return cim;
        }

        public void setCim(String cim) {
            this.cim = cim;
        }
    }
}
