/*
 * Pall pairs an int id with a single imgs text field, both read-only.
 */
package com.dralezo.jbgaj.beans.news;

public class MienImage {

    public static class Pall {

        private int id;
        private String imgs;

        public int getId() {
            return id;
        }

        public String getImgs() {
            return imgs;
        }
    }
}
