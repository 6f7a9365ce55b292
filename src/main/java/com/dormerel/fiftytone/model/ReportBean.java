/*
 * Carries a progress report as plain data: an int rc and a list of RvBean rows, each with a row id
 * and name plus two lists of per-kana entries. Each entry holds the kana's guid and text forms and
 * a list of integer dimension and proficiency pairs. The two entry types, and their two pair
 * types, have identical fields but are distinct classes. Getters return the stored lists
 * themselves, and unset fields stay null or 0.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

public class ReportBean {

    private int rc;
    /**
     * A list here, unlike the single rv object in QuestionBean; a caller must check for null
     * before iterating, while an empty list simply yields no rows.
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
     * One report row; ping_report_data and pian_report_data are set independently and may differ
     * in length, since nothing here pairs their entries.
     */
    public static class RvBean {

        private String row_id;
        private String row_name;
        private List<PingReportDataBean> ping_report_data;
        private List<PianReportDataBean> pian_report_data;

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

        public List<PingReportDataBean> getPing_report_data() {
            return ping_report_data;
        }

        public void setPing_report_data(List<PingReportDataBean> ping_report_data) {
            this.ping_report_data = ping_report_data;
        }

        public List<PianReportDataBean> getPian_report_data() {
            return pian_report_data;
        }

        public void setPian_report_data(List<PianReportDataBean> pian_report_data) {
            this.pian_report_data = pian_report_data;
        }

        public static class PingReportDataBean {

            /**
             * Has the same name as RvBean.row_id, but setting one does not change the other, so
             * the two copies can disagree.
             */
            private String row_id;
            private String guid;
            private String ping_kana;
            private String pian_kana;
            private List<ProficiencyDataBean> proficiency_data;

            public String getRow_id() {
                return row_id;
            }

            public void setRow_id(String row_id) {
                this.row_id = row_id;
            }

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public String getPing_kana() {
                return ping_kana;
            }

            public void setPing_kana(String ping_kana) {
                this.ping_kana = ping_kana;
            }

            public String getPian_kana() {
                return pian_kana;
            }

            public void setPian_kana(String pian_kana) {
                this.pian_kana = pian_kana;
            }

            public List<ProficiencyDataBean> getProficiency_data() {
                return proficiency_data;
            }

            public void setProficiency_data(List<ProficiencyDataBean> proficiency_data) {
                this.proficiency_data = proficiency_data;
            }

            /**
             * Both ids are ints, so a missing value reads as 0; comparing proficiency_id with
             * UserInfoBean's String proficiency_id needs a conversion, e.g. Integer.toString(2)
             * gives "2".
             */
            public static class ProficiencyDataBean {

                private int dimension_id;
                private int proficiency_id;

                public int getDimension_id() {
                    return dimension_id;
                }

                public void setDimension_id(int dimension_id) {
                    this.dimension_id = dimension_id;
                }

                public int getProficiency_id() {
                    return proficiency_id;
                }

                public void setProficiency_id(int proficiency_id) {
                    this.proficiency_id = proficiency_id;
                }
            }
        }

        /**
         * Same fields as PingReportDataBean but a separate type, so a List<PingReportDataBean>
         * cannot be passed where a List<PianReportDataBean> is expected; shared handling needs
         * separate code paths or a mapping step.
         */
        public static class PianReportDataBean {

            private String row_id;
            private String guid;
            private String ping_kana;
            private String pian_kana;
            private List<ProficiencyDataBeanX> proficiency_data;

            public String getRow_id() {
                return row_id;
            }

            public void setRow_id(String row_id) {
                this.row_id = row_id;
            }

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public String getPing_kana() {
                return ping_kana;
            }

            public void setPing_kana(String ping_kana) {
                this.ping_kana = ping_kana;
            }

            public String getPian_kana() {
                return pian_kana;
            }

            public void setPian_kana(String pian_kana) {
                this.pian_kana = pian_kana;
            }

            public List<ProficiencyDataBeanX> getProficiency_data() {
                return proficiency_data;
            }

            public void setProficiency_data(List<ProficiencyDataBeanX> proficiency_data) {
                this.proficiency_data = proficiency_data;
            }

            /**
             * Field-for-field copy of ProficiencyDataBean kept as its own class; the two are not
             * assignable to each other.
             */
            public static class ProficiencyDataBeanX {

                private int dimension_id;
                private int proficiency_id;

                public int getDimension_id() {
                    return dimension_id;
                }

                public void setDimension_id(int dimension_id) {
                    this.dimension_id = dimension_id;
                }

                public int getProficiency_id() {
                    return proficiency_id;
                }

                public void setProficiency_id(int proficiency_id) {
                    this.proficiency_id = proficiency_id;
                }
            }
        }
    }
}
