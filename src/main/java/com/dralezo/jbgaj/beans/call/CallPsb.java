/*
 * Read-only holder for a name, a phone and an int id, with getters only. The phone is kept as
 * text.
 */
package com.dralezo.jbgaj.beans.call;

public class CallPsb {

    public static class Rjson {

        private String name;
        private String phone;
        private int id;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getId() {
            return id;
        }
    }
}
