/*
 * Carries review listings as plain data: an int rc and an RvBean holding two lists of day groups,
 * review_data and no_review_data. Each day group has a day_time string and a list of entries with
 * ids, titles, a time, a user_is_review flag and an int expired_type. The two group types, and
 * their two entry types, have the same fields but are separate classes. Nothing is parsed or
 * sorted here; getters return the lists as stored.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

public class ReviewBean {

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    /**
     * Splits entries into two lists; nothing here stops the same review_id from appearing in both,
     * so a caller merging them must handle duplicates itself.
     */
    public static class RvBean {
        private List<ReviewDataBean> review_data;
        private List<NoReviewDataBean> no_review_data;

        public List<ReviewDataBean> getReview_data() {
            return review_data;
        }

        public void setReview_data(List<ReviewDataBean> review_data) {
            this.review_data = review_data;
        }

        public List<NoReviewDataBean> getNo_review_data() {
            return no_review_data;
        }

        public void setNo_review_data(List<NoReviewDataBean> no_review_data) {
            this.no_review_data = no_review_data;
        }

        public static class ReviewDataBean {

            /**
             * Kept as a String and never parsed here; comparing these values as text orders days
             * correctly only when every value has the same fixed-width layout.
             */
            private String day_time;
            private List<ListDataBean> list_data;

            public String getDay_time() {
                return day_time;
            }

            public void setDay_time(String day_time) {
                this.day_time = day_time;
            }

            public List<ListDataBean> getList_data() {
                return list_data;
            }

            public void setList_data(List<ListDataBean> list_data) {
                this.list_data = list_data;
            }

            /**
             * One review entry; row_id and exe_guid are further String references that this class
             * does not resolve.
             */
            public static class ListDataBean {
                /**
                 * 回顾id
                 */
                private String review_id;
                private String row_id;
                private String exe_guid;
                private String title;
                private String subtitle;
                /**
                 * review_time is a String like day_time, and nothing checks that it falls within
                 * its group's day.
                 */
                private String review_time;
                /**
                 * A String rather than a boolean, so a caller tests it against exact text; a value
                 * that differs only in case or spacing fails an equals check.
                 */
                private String user_is_review;
                /**
                 * An int, so an entry whose value was never set reads as 0, which cannot be told
                 * from an explicit 0.
                 */
                private int expired_type;

                public String getReview_id() {
                    return review_id;
                }

                public void setReview_id(String review_id) {
                    this.review_id = review_id;
                }

                public String getRow_id() {
                    return row_id;
                }

                public void setRow_id(String row_id) {
                    this.row_id = row_id;
                }

                public String getExe_guid() {
                    return exe_guid;
                }

                public void setExe_guid(String exe_guid) {
                    this.exe_guid = exe_guid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public String getReview_time() {
                    return review_time;
                }

                public void setReview_time(String review_time) {
                    this.review_time = review_time;
                }

                public String getUser_is_review() {
                    return user_is_review;
                }

                public void setUser_is_review(String user_is_review) {
                    this.user_is_review = user_is_review;
                }

                public int getExpired_type() {
                    return expired_type;
                }

                public void setExpired_type(int expired_type) {
                    this.expired_type = expired_type;
                }
            }
        }

        /**
         * Same shape as ReviewDataBean yet a separate type, so code written for one group list
         * will not accept the other without conversion.
         */
        public static class NoReviewDataBean {

            private String day_time;
            private List<ListDataBeanX> list_data;

            public String getDay_time() {
                return day_time;
            }

            public void setDay_time(String day_time) {
                this.day_time = day_time;
            }

            public List<ListDataBeanX> getList_data() {
                return list_data;
            }

            public void setList_data(List<ListDataBeanX> list_data) {
                this.list_data = list_data;
            }

            /**
             * Duplicate of ListDataBean under another name; a change to one class's fields must be
             * repeated in the other to keep both lists readable the same way.
             */
            public static class ListDataBeanX {
                /**
                 * 回顾编号
                 */
                private String review_id;
                private String row_id;
                private String exe_guid;
                private String title;
                private String subtitle;
                private String review_time;
                private String user_is_review;
                private int expired_type;

                public String getReview_id() {
                    return review_id;
                }

                public void setReview_id(String review_id) {
                    this.review_id = review_id;
                }

                public String getRow_id() {
                    return row_id;
                }

                public void setRow_id(String row_id) {
                    this.row_id = row_id;
                }

                public String getExe_guid() {
                    return exe_guid;
                }

                public void setExe_guid(String exe_guid) {
                    this.exe_guid = exe_guid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public String getReview_time() {
                    return review_time;
                }

                public void setReview_time(String review_time) {
                    this.review_time = review_time;
                }

                public String getUser_is_review() {
                    return user_is_review;
                }

                public void setUser_is_review(String user_is_review) {
                    this.user_is_review = user_is_review;
                }

                public int getExpired_type() {
                    return expired_type;
                }

                public void setExpired_type(int expired_type) {
                    this.expired_type = expired_type;
                }
            }
        }
    }
}
