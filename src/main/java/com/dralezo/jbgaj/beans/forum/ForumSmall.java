/*
 * An Mlls entry bundles one P record, a list of Img paths, a list of R items and the isPraise
 * text. Each R holds a list of Hll and one Tll, both with content, id and zname, and Hll adds
 * rname. isPraise and tll are the only fields with setters, so they are the only parts of an entry
 * that can change once it exists. R, Tll and Hll can also be created directly through their
 * constructors.
 */
package com.dralezo.jbgaj.beans.forum;

import java.util.List;

public class ForumSmall {

    public static class Mlls {

        private P p;
        private List<Img> img;
        private List<R> r;
        /**
         * Kept as text and changeable through setIsPraise, so an entry already in a list can be
         * updated in place without being rebuilt.
         */
        private String isPraise;

        public P getP() {
            return p;
        }

        public List<Img> getImg() {
            return img;
        }

        /**
         * Returns the stored list itself, so adding an R through it changes this entry.
         */
        public List<R> getR() {
            return r;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public static class P {

            private int id;
            private String name;
            private String content;
            /**
             * P keeps its own imgpath text, separate from the Img list on Mlls.
             */
            private String imgpath;
            private String talkingtime;
            private String zoname;
            private int statetype;
            private int commentnum;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getImgpath() {
                return imgpath;
            }

            public String getTalkingtime() {
                return talkingtime;
            }

            public String getZoname() {
                return zoname;
            }

            public int getStatetype() {
                return statetype;
            }

            public int getCommentnum() {
                return commentnum;
            }
        }

        public static class Img {

            private String imgpath;

            public String getImgpath() {
                return imgpath;
            }
        }

        /**
         * Inside Mlls the simple name R means this class, so code here that needs another class
         * named R must use its full name.
         */
        public static class R {

            private List<Hll> hll;
            private Tll tll;

            /**
             * Builds an R from an Hll list and one Tll. The list object is kept as passed, not
             * copied.
             */
            public R(List<Hll> hll, Tll tll) {
                this.hll = hll;
                this.tll = tll;
            }

            public List<Hll> getHll() {
                return hll;
            }

            public Tll getTll() {
                return tll;
            }

            /**
             * Replaces the single Tll and leaves the Hll list untouched.
             */
            public void setTll(Tll tll) {
                this.tll = tll;
            }

            /**
             * talkingtime is read by no caller; the adapters pass "" for the entries they add.
             */
            public static class Tll {

                private String content;
                private int id;
                private String talkingtime;
                private String zname;

                public Tll(String content, int id, String talkingtime, String zname) {
                    this.content = content;
                    this.id = id;
                    this.talkingtime = talkingtime;
                    this.zname = zname;
                }

                public String getContent() {
                    return content;
                }

                public int getId() {
                    return id;
                }

                public String getZname() {
                    return zname;
                }
            }

            /**
             * talkingtime is read by no caller; the adapters pass "" for the entries they add.
             */
            public static class Hll {

                private String content;
                private int id;
                private String rname;
                private String talkingtime;
                private String zname;

                /**
                 * Hll takes five values. The extra one is rname, which Tll has no field for.
                 */
                public Hll(String content, int id, String rname, String talkingtime, String zname) {
                    this.content = content;
                    this.id = id;
                    this.rname = rname;
                    this.talkingtime = talkingtime;
                    this.zname = zname;
                }

                public String getContent() {
                    return content;
                }

                public int getId() {
                    return id;
                }

                public String getRname() {
                    return rname;
                }

                public String getZname() {
                    return zname;
                }
            }
        }
    }
}
