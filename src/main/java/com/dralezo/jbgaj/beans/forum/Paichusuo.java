/*
 * Read-only pair of a name and an int id, held in the nested class Z with getters only.
 */
package com.dralezo.jbgaj.beans.forum;

public class Paichusuo {

    public static class Z {

        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
