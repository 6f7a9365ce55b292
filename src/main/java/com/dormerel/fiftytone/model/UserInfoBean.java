/*
 * Carries one user's profile and settings as plain data: an int rc and an RvBean whose fields are
 * all Strings, from identifiers and display data to sound, writing and quiet-period settings.
 * Nothing is parsed or validated, so numeric and time values stay text until a caller converts
 * them.
 */
package com.dormerel.fiftytone.model;

public class UserInfoBean {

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

    public static class RvBean {
        private String id;
        private String avatar;
        private String nickname;
        private String invitation_code;
        private String uid;
        /**
         * A String here, while ReportBean stores proficiency_id as an int; comparing them needs a
         * conversion, and Integer.parseInt throws NumberFormatException on null or non-digit text.
         */
        private String proficiency_id;
        private String write_flag;
        private String sound_speed;
        private String not_disturb_type;
        /**
         * Start and end times are separate Strings with no ordering check, so a start later than
         * the end is stored as given and its meaning is left to the caller.
         */
        private String not_disturb_start_time;
        private String not_disturb_end_time;
        /**
         * 当前段位
         */
        private String ranking_name;

        /**
         * These accessors come first but behave like the others; ranking_name keeps whatever text
         * was set and is null until then.
         */
        public String getRanking_name() {
            return ranking_name;
        }

        public void setRanking_name(String ranking_name) {
            this.ranking_name = ranking_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getProficiency_id() {
            return proficiency_id;
        }

        public void setProficiency_id(String proficiency_id) {
            this.proficiency_id = proficiency_id;
        }

        public String getWrite_flag() {
            return write_flag;
        }

        public void setWrite_flag(String write_flag) {
            this.write_flag = write_flag;
        }

        public String getSound_speed() {
            return sound_speed;
        }

        public void setSound_speed(String sound_speed) {
            this.sound_speed = sound_speed;
        }

        public String getNot_disturb_type() {
            return not_disturb_type;
        }

        public void setNot_disturb_type(String not_disturb_type) {
            this.not_disturb_type = not_disturb_type;
        }

        public String getNot_disturb_start_time() {
            return not_disturb_start_time;
        }

        public void setNot_disturb_start_time(String not_disturb_start_time) {
            this.not_disturb_start_time = not_disturb_start_time;
        }

        public String getNot_disturb_end_time() {
            return not_disturb_end_time;
        }

        public void setNot_disturb_end_time(String not_disturb_end_time) {
            this.not_disturb_end_time = not_disturb_end_time;
        }
    }
}
