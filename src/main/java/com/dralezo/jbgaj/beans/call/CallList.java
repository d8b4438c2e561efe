package com.dralezo.jbgaj.beans.call;

/**
 * Holds one call-list entry as name, pone, sta, type, lat and lng. The coordinates are kept as
 * text, not numbers.
 */
public class CallList {

    /**
     * No constructor or setter is declared, so the fields keep their Java defaults unless they are
     * set by reflection.
     */
    public static class All {

        private String name;
        private String pone;
        private String sta;
        private int type;
        private String lat;
        private String lng;

        public String getName() {
            return name;
        }

        public String getPone() {
            return pone;
        }

        public String getSta() {
            return sta;
        }

        public int getType() {
            return type;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
