/*
 * Oall holds title, time and content as text with getters only, so it does not change once filled.
 */
package com.dralezo.jbgaj.beans.news;

public class NewsDetail {

    public static class Oall {

        private String title;
        private String time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
