/*
 * Rll holds two text fields, title and img, with getters only. Both stay null unless set by
 * reflection.
 */
package com.dralezo.jbgaj.beans.news;

public class AboutKobanImage {

    public static class Rll {

        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
