/*
 * Immutable record of five text fields: name, danwei, money, object and yiju. The constructor sets
 * all of them once.
 */
package com.dralezo.jbgaj.beans.tran;

public class ChurujingCrj2 {

    private String name;
    private String danwei;
    /**
     * money is text, so it is kept exactly as given and never parsed here.
     */
    private String money;
    private String object;
    private String yiju;

    public ChurujingCrj2(String name, String danwei, String money, String object, String yiju) {
        this.name = name;
        this.danwei = danwei;
        this.money = money;
        this.object = object;
        this.yiju = yiju;
    }

    public String getName() {
        return name;
    }

    public String getDanwei() {
        return danwei;
    }

    public String getMoney() {
        return money;
    }

    public String getObject() {
        return object;
    }

    public String getYiju() {
        return yiju;
    }
}
