package com.dormerel.fiftytone.model;

import java.util.List;

/**
 * The home tab's answer: status code "rc" and the category's kana rows in "rv", each with its practice
 * progress and the per cent of right answers of each of its kana.
 */
public class HomeBean {

    /**
     * Status code of the call, 0 when the payload leaves it out.
     */
    private int rc;
    /**
     * Null when the payload has no "rv". Otherwise it holds one entry per kana row.
     */
    private List<RvBean> rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * One kana row. exercise_count is the number of practices needed before the row test,
     * is_exercised_count those done, no_review_count the reviews due in the row.
     */
    public static class RvBean {

        /**
         * Kept as text, so compare it with equals, not as a number.
         */
        private String row_id;
        private String row_name;
        /**
         * Practices left before the row test are exercise_count - is_exercised_count. For example,
         * 5 - 3 = 2.
         */
        private int exercise_count;
        private int is_exercised_count;
        /**
         * An int, so an absent key reads as 0, the same as no reviews due.
         */
        private int no_review_count;
        /**
         * Null when the payload leaves it out.
         */
        private List<YinDataBean> yin_data;

        public String getRow_id() {
            return row_id;
        }

        public void setRow_id(String row_id) {
            this.row_id = row_id;
        }

        public String getRow_name() {
            return row_name;
        }

        public void setRow_name(String row_name) {
            this.row_name = row_name;
        }

        public int getExercise_count() {
            return exercise_count;
        }

        public void setExercise_count(int exercise_count) {
            this.exercise_count = exercise_count;
        }

        public int getIs_exercised_count() {
            return is_exercised_count;
        }

        public void setIs_exercised_count(int is_exercised_count) {
            this.is_exercised_count = is_exercised_count;
        }

        public int getNo_review_count() {
            return no_review_count;
        }

        public void setNo_review_count(int no_review_count) {
            this.no_review_count = no_review_count;
        }

        public List<YinDataBean> getYin_data() {
            return yin_data;
        }

        public void setYin_data(List<YinDataBean> yin_data) {
            this.yin_data = yin_data;
        }

        /**
         * One kana of the row: its hiragana and the per cent of its answers that were right.
         */
        public static class YinDataBean {

            private String ping_kana;
            /**
             * An int per cent; for example, 75 means three of every four answers were right. An
             * absent key reads as 0, the same as none right.
             */
            private int complete_rate;

            public String getPing_kana() {
                return ping_kana;
            }

            public void setPing_kana(String ping_kana) {
                this.ping_kana = ping_kana;
            }

            public int getComplete_rate() {
                return complete_rate;
            }

            public void setComplete_rate(int complete_rate) {
                this.complete_rate = complete_rate;
            }
        }
    }
}
