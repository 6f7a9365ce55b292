/*
 * Carries a medal listing as plain data: an int rc and a list of RvBean groups, each pairing one
 * BaseDataBean with a list of MedalDataBean entries. Both nested types hold medal names, image
 * links, instructions and completion counts, all as Strings. Nothing here relates a group's base
 * data to its medal entries or computes progress; callers read and compare the stored values
 * themselves.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

public class UserMedalListBean {

    private int rc;
    /**
     * Getters return this list as stored; a null list and an empty one are both possible, and an
     * iterating caller must check for null first.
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

    public static class RvBean {

        private BaseDataBean base_data;
        private List<MedalDataBean> medal_data;

        public BaseDataBean getBase_data() {
            return base_data;
        }

        public void setBase_data(BaseDataBean base_data) {
            this.base_data = base_data;
        }

        public List<MedalDataBean> getMedal_data() {
            return medal_data;
        }

        public void setMedal_data(List<MedalDataBean> medal_data) {
            this.medal_data = medal_data;
        }

        /**
         * Summary for one group; several fields share names with MedalDataBean, but setting them
         * here does not change any entry in medal_data.
         */
        public static class BaseDataBean {

            private String overview_title;
            private String medal_name;
            private String medal_img_url;
            private String medal_instructions;
            /**
             * Text, not a boolean, and its allowed values are not defined in this class, so
             * callers compare it against exact strings.
             */
            private String have_complete_medal;
            /**
             * Counts are Strings, so compare them as numbers after parsing: as text "10" sorts
             * before "9", and Integer.parseInt throws NumberFormatException on null or non-digit
             * text.
             */
            private String user_complete_count;
            /**
             * Held apart from medal_img_url; this class never chooses between the two images, so
             * that choice belongs to the caller.
             */
            private String no_complete_medal_img_url;

            public String getNo_complete_medal_img_url() {
                return no_complete_medal_img_url;
            }

            public void setNo_complete_medal_img_url(String no_complete_medal_img_url) {
                this.no_complete_medal_img_url = no_complete_medal_img_url;
            }

            public String getOverview_title() {
                return overview_title;
            }

            public void setOverview_title(String overview_title) {
                this.overview_title = overview_title;
            }

            public String getMedal_name() {
                return medal_name;
            }

            public void setMedal_name(String medal_name) {
                this.medal_name = medal_name;
            }

            public String getMedal_img_url() {
                return medal_img_url;
            }

            public void setMedal_img_url(String medal_img_url) {
                this.medal_img_url = medal_img_url;
            }

            public String getMedal_instructions() {
                return medal_instructions;
            }

            public void setMedal_instructions(String medal_instructions) {
                this.medal_instructions = medal_instructions;
            }

            public String getHave_complete_medal() {
                return have_complete_medal;
            }

            public void setHave_complete_medal(String have_complete_medal) {
                this.have_complete_medal = have_complete_medal;
            }

            public String getUser_complete_count() {
                return user_complete_count;
            }

            public void setUser_complete_count(String user_complete_count) {
                this.user_complete_count = user_complete_count;
            }
        }

        /**
         * One medal entry; complete_count and user_complete_count are both Strings, so judging
         * progress, e.g. "3" against "5", requires parsing both, and complete_flag is stored
         * independently rather than kept in step with them.
         */
        public static class MedalDataBean {

            private String overview_title;
            private String overview_guid;
            private String medal_id;
            private String medal_name;
            private String medal_img_url;
            private String medal_instructions;
            private String complete_instructions;
            private String complete_count;

            public String getOverview_title() {
                return overview_title;
            }

            public void setOverview_title(String overview_title) {
                this.overview_title = overview_title;
            }

            public String getOverview_guid() {
                return overview_guid;
            }

            public void setOverview_guid(String overview_guid) {
                this.overview_guid = overview_guid;
            }

            public String getMedal_id() {
                return medal_id;
            }

            public void setMedal_id(String medal_id) {
                this.medal_id = medal_id;
            }

            public String getMedal_name() {
                return medal_name;
            }

            public void setMedal_name(String medal_name) {
                this.medal_name = medal_name;
            }

            public String getMedal_img_url() {
                return medal_img_url;
            }

            public void setMedal_img_url(String medal_img_url) {
                this.medal_img_url = medal_img_url;
            }

            public String getMedal_instructions() {
                return medal_instructions;
            }

            public void setMedal_instructions(String medal_instructions) {
                this.medal_instructions = medal_instructions;
            }

            public String getComplete_instructions() {
                return complete_instructions;
            }

            public void setComplete_instructions(String complete_instructions) {
                this.complete_instructions = complete_instructions;
            }

            public String getComplete_count() {
                return complete_count;
            }

            public void setComplete_count(String complete_count) {
                this.complete_count = complete_count;
            }

            /**
             * level, complete_flag and user_complete_count are declared at the end of the class;
             * their position does not affect these accessors.
             */
            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getComplete_flag() {
                return complete_flag;
            }

            public void setComplete_flag(String complete_flag) {
                this.complete_flag = complete_flag;
            }

            public String getUser_complete_count() {
                return user_complete_count;
            }

            public void setUser_complete_count(String user_complete_count) {
                this.user_complete_count = user_complete_count;
            }

            private String level;
            private String complete_flag;
            private String user_complete_count;
        }
    }
}
