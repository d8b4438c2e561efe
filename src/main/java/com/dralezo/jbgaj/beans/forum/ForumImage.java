/*
 * Holds a single text field, imgurl, which can be read through its getter and set only by
 * reflection.
 */
package com.dralezo.jbgaj.beans.forum;

public class ForumImage {

    public static class Rll {

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
