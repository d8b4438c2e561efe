/*
 * Nested data holder for a query result: a TranQueryList wraps a list of TranQuery, each TranQuery
 * holds the fg flag, the sta string and a list of Rjsons, and each Rjsons holds a shenqintime
 * string and a list of Rjson pairs of the strings a1 and a2. All inner classes are static nested,
 * so any level can be built or passed on by itself, as Swap does when it keeps Rjsons and Rjson
 * lists in static fields.
 */
package com.dralezo.jbgaj.beans.tran;

import java.util.List;

public class TranQueryList {

    /**
     * Kept by reference as passed in, with no copy and no null check, so an empty or null list
     * reaches callers unchanged.
     */
    private List<TranQuery> tranQuery;

    public TranQueryList(List<TranQuery> tranQuery) {
        this.tranQuery = tranQuery;
    }

    public List<TranQuery> getTranQuery() {
        return tranQuery;
    }

    public void setTranQuery(List<TranQuery> tranQuery) {
        this.tranQuery = tranQuery;
    }

    public static class TranQuery {

        private boolean fg;
        private List<Rjsons> rjsons;
        private String sta;

        public TranQuery(boolean fg, List<Rjsons> rjsons, String sta) {
            this.fg = fg;
            this.rjsons = rjsons;
            this.sta = sta;
        }

        public boolean isFg() {
            return fg;
        }

        public void setFg(boolean fg) {
            this.fg = fg;
        }

        public List<Rjsons> getRjsons() {
            return rjsons;
        }

        public void setRjsons(List<Rjsons> rjsons) {
            this.rjsons = rjsons;
        }

        public String getSta() {
            return sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        public static class Rjsons {

            private String shenqintime;
            /**
             * Follows the same reference rule as the outer lists: the constructor and setRjson
             * keep the given list rather than a copy.
             */
            private List<Rjson> rjson;

            public Rjsons(String shenqintime, List<Rjson> rjson) {
                this.shenqintime = shenqintime;
                this.rjson = rjson;
            }

            public String getShenqintime() {
                return shenqintime;
            }

            public void setShenqintime(String shenqintime) {
                this.shenqintime = shenqintime;
            }

            public List<Rjson> getRjson() {
                return rjson;
            }

            public void setRjson(List<Rjson> rjson) {
                this.rjson = rjson;
            }

            public static class Rjson {

                private String a1;
                private String a2;

                public Rjson(String a1, String a2) {
                    this.a1 = a1;
                    this.a2 = a2;
                }

                public String getA1() {
                    return a1;
                }

                public void setA1(String a1) {
                    this.a1 = a1;
                }

                public String getA2() {
                    return a2;
                }

                public void setA2(String a2) {
                    this.a2 = a2;
                }
            }
        }
    }
}
