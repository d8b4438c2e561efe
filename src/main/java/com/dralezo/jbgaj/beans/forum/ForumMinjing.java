/*
 * Ll wraps a single Ml, which carries a name, a phone, head image text and an int infoid, all
 * read-only.
 */
package com.dralezo.jbgaj.beans.forum;

public class ForumMinjing {

    public static class Ll {

        /**
         * Null unless set by reflection, because Ll declares no setter or constructor. getMl then
         * returns null.
         */
        private Ml ml;

        public Ml getMl() {
            return ml;
        }

        public static class Ml {

            private String name;
            private String phone;
            private String headimg;
            private int infoid;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getHeadimg() {
                return headimg;
            }

            public int getInfoid() {
                return infoid;
            }
        }
    }
}
