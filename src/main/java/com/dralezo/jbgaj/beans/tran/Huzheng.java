/*
 * Mutable data holder that pairs a boolean flag with a list of Tll entries, each carrying an int
 * id and three strings. Every field is set through the all-argument constructors or replaced whole
 * by its setter, and no field is checked or given a default.
 */
package com.dralezo.jbgaj.beans.tran;

import java.util.List;

public class Huzheng {

    private boolean flag;
    /**
     * The constructor and setTll keep the caller's list reference as it is, so later changes to
     * that list show through getTll, and a null list stays null.
     */
    private List<Tll> tll;

    public Huzheng(boolean flag, List<Tll> tll) {
        this.flag = flag;
        this.tll = tll;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<Tll> getTll() {
        return tll;
    }

    public void setTll(List<Tll> tll) {
        this.tll = tll;
    }

    public static class Tll {

        private int id;
        private String ti;
        private String con;
        private String tim;

        public Tll(int id, String ti, String con, String tim) {
            this.id = id;
            this.ti = ti;
            this.con = con;
            this.tim = tim;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTi() {
            return ti;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public String getTim() {
            return tim;
        }

        public void setTim(String tim) {
            this.tim = tim;
        }
    }
}
