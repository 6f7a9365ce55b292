/*
 * Holds the exercise result as plain fields: a status code and one object with the result for each
 * kana and the energy total. There is no logic here, only accessors.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

/**
 * Response to a submitted exercise: each kana's proficiency in it and the energy earned.
 */
public class ExerciseBean {

    /**
     * Status code. It reads 0 unless it is set.
     */
    private int rc;
    /**
     * This is a single object, unlike DetailBean, whose rv is a list, so getRv() returns null
     * rather than an empty list when it is absent.
     */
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

    public static class RvBean {

        /**
         * One entry per kana in the submitted exercise. It is null when it is never set.
         */
        private List<LearnDataBean> learn_data;
        /**
         * Because this is an int, a missing value and zero energy both read 0.
         */
        private int energy_count;

        public List<LearnDataBean> getLearn_data() {
            return learn_data;
        }

        public void setLearn_data(List<LearnDataBean> learn_data) {
            this.learn_data = learn_data;
        }

        public int getEnergy_count() {
            return energy_count;
        }

        public void setEnergy_count(int energy_count) {
            this.energy_count = energy_count;
        }

        /**
         * One kana of the exercise. proficiency_id is "1" (best) to "4"; use_time is in milliseconds.
         */
        public static class LearnDataBean {

            private String ping_kana;
            private String category_name;
            /**
             * A String from "1" to "4", where the lower id is the stronger level. Parse it before
             * doing arithmetic, for example "2" parses to 2, which is one level below "1".
             */
            private String proficiency_id;
            private String proficiency_name;
            /**
             * Milliseconds stored as a String. To show seconds, parse it and divide by 1000, for
             * example "2500" gives 2.5 s.
             */
            private String use_time;

            public String getPing_kana() {
                return ping_kana;
            }

            public void setPing_kana(String ping_kana) {
                this.ping_kana = ping_kana;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getProficiency_id() {
                return proficiency_id;
            }

            public void setProficiency_id(String proficiency_id) {
                this.proficiency_id = proficiency_id;
            }

            public String getProficiency_name() {
                return proficiency_name;
            }

            public void setProficiency_name(String proficiency_name) {
                this.proficiency_name = proficiency_name;
            }

            public String getUse_time() {
                return use_time;
            }

            public void setUse_time(String use_time) {
                this.use_time = use_time;
            }
        }
    }
}
