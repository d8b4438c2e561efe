/*
 * Nested read-only records. Ll pairs a Cll, which holds a station house name and an id, with an
 * Mll, which holds a list of All entries that each have an id, name and remark.
 */
package com.dralezo.jbgaj.beans.forum;

import java.util.List;

public class Forum {

    public static class Ll {

        /**
         * No setter or constructor sets cll or mll, so both are null unless filled by reflection.
         */
        private Cll cll;
        private Mll mll;

        public Cll getCll() {
            return cll;
        }

        public Mll getMll() {
            return mll;
        }

        public static class Cll {

            private String stationhouse;
            private int id;

            /**
             * Cll and All can be built directly through their constructors, unlike Ll and Mll.
             */
            public Cll(String stationhouse, int id) {
                this.stationhouse = stationhouse;
                this.id = id;
            }

            public String getStationhouse() {
                return stationhouse;
            }

            public int getId() {
                return id;
            }
        }

        public static class Mll {

            private List<All> all;

            /**
             * Returns the stored list itself, so a caller that adds to it changes this Mll.
             */
            public List<All> getAll() {
                return all;
            }

            public static class All {

                private int id;
                private String name;
                /**
                 * No caller reads it; ForumActivity passes "" for the -99 entries it builds.
                 */
                private String remark;

                public All(int id, String name, String remark) {
                    this.id = id;
                    this.name = name;
                    this.remark = remark;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
