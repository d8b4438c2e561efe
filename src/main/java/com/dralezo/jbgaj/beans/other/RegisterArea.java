/*
 * Area pairs an id and a name with a list of Zoningcommunity entries, each with its own id and
 * name, which forms a two-level tree.
 */
package com.dralezo.jbgaj.beans.other;

import java.util.List;

public class RegisterArea {

    public static class Area {

        private int id;
        private String name;
        private List<Zoningcommunity> zoningcommunity;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the stored list itself, which is null if it was never filled.
         */
        public List<Zoningcommunity> getZoningcommunity() {
            return zoningcommunity;
        }

        public static class Zoningcommunity {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
