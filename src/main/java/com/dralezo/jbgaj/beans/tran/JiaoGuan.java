/*
 * Six text fields plus the int open, each with a getter and a setter, so one object can be filled
 * and later changed in place.
 */
package com.dralezo.jbgaj.beans.tran;

public class JiaoGuan {

    private String time;
    private String dispose;
    private String addr;
    private String description;
    /**
     * score and fine are kept as text, so no arithmetic is done on them here.
     */
    private String score;
    private String fine;
    /**
     * 0 draws the group's down arrow, 1 its up arrow (JiaoguanAdapter.openArrow/closeArrow).
     */
    private int open;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDispose() {
        return dispose;
    }

    public void setDispose(String dispose) {
        this.dispose = dispose;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public int getOpen() {
        return open;
    }

    /**
     * The field starts at 0, so a new object shows the down arrow until this is set to 1.
     */
    public void setOpen(int open) {
        this.open = open;
    }
}
