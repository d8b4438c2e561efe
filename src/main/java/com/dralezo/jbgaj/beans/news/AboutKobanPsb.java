/*
 * Ja holds name, address and path as text and num as an int, with getters only.
 */
package com.dralezo.jbgaj.beans.news;

public class AboutKobanPsb {

    public static class Ja {

        private String name;
        private String address;
        /**
         * The only numeric field. It is 0 when never filled.
         */
        private int num;
        private String path;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getNum() {
            return num;
        }

        public String getPath() {
            return path;
        }
    }
}
