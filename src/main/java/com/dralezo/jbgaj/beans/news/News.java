/*
 * Nall holds five text fields with getters only. Even id and time are strings, so any numeric
 * ordering or date handling is left to callers.
 */
package com.dralezo.jbgaj.beans.news;

public class News {

    public static class Nall {

        private String id;
        private String title;
        private String time;
        private String zhaiyao;
        private String path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getZhaiyao() {
            return zhaiyao;
        }

        public String getPath() {
            return path;
        }
    }
}
