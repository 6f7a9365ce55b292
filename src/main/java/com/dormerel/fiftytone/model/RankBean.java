/*
 * Holds the rank answer as plain fields: a status code and one object with three parts. These are
 * the asking user's energy and place, the tier's settlement data, and the ordered list of ranked
 * users. There is no logic here, only accessors.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

/**
 * Answer of the rank call: "rc" and one object "rv" with the asking user's place, the tier and the
 * ranked list. Field names match the payload keys.
 */
public class RankBean {

    /**
     * Status code. It reads 0 unless it is set.
     */
    private int rc;
    /**
     * A single object rather than a list, so getRv() is null when it is absent. Every read of the
     * three parts goes through it.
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
         * The asking user's standing, given separately from the list, with its own -1 case for an
         * unranked user.
         */
        private UserRankDataBean user_rank_data;
        /**
         * Settings of the tier that the list belongs to.
         */
        private RankBaseDataBean rank_base_data;
        /**
         * Users ordered by rank, first place first.
         */
        private List<RankListDataBean> rank_list_data;

        public UserRankDataBean getUser_rank_data() {
            return user_rank_data;
        }

        public void setUser_rank_data(UserRankDataBean user_rank_data) {
            this.user_rank_data = user_rank_data;
        }

        public RankBaseDataBean getRank_base_data() {
            return rank_base_data;
        }

        public void setRank_base_data(RankBaseDataBean rank_base_data) {
            this.rank_base_data = rank_base_data;
        }

        public List<RankListDataBean> getRank_list_data() {
            return rank_list_data;
        }

        public void setRank_list_data(List<RankListDataBean> rank_list_data) {
            this.rank_list_data = rank_list_data;
        }

        /**
         * The asking user's energy and place; rank_num is -1 when the user is not ranked.
         */
        public static class UserRankDataBean {

            private int energy;
            /**
             * Check for -1 before showing this as a place or comparing it with through_num.
             */
            private int rank_num;

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            public int getRank_num() {
                return rank_num;
            }

            public void setRank_num(int rank_num) {
                this.rank_num = rank_num;
            }
        }

        /**
         * The tier: settlement_time in epoch seconds, through_num users promoted, rank_id "1" to "7".
         */
        public static class RankBaseDataBean {

            /**
             * Epoch seconds stored as a String. Parse it and multiply by 1000 for
             * millisecond-based APIs, for example "60" becomes 60000.
             */
            private String settlement_time;
            /**
             * A count of users stored as an int, unlike the String ids beside it.
             */
            private int through_num;
            private String ranking_name;
            /**
             * A String, so parse it before any numeric use, for example "3" becomes 3.
             */
            private String rank_id;

            public String getSettlement_time() {
                return settlement_time;
            }

            public void setSettlement_time(String settlement_time) {
                this.settlement_time = settlement_time;
            }

            public int getThrough_num() {
                return through_num;
            }

            public void setThrough_num(int through_num) {
                this.through_num = through_num;
            }

            public String getRanking_name() {
                return ranking_name;
            }

            public void setRanking_name(String ranking_name) {
                this.ranking_name = ranking_name;
            }

            public String getRank_id() {
                return rank_id;
            }

            public void setRank_id(String rank_id) {
                this.rank_id = rank_id;
            }
        }

        /**
         * One ranked user; user_avatar is a full URL.
         */
        public static class RankListDataBean {

            /**
             * A String in the same form LoginActivity stores for the signed-in user. From Java,
             * compare it with equals, not ==.
             */
            private String uid;
            private String nickname;
            /**
             * Already a full URL, so load it as it is, without adding the server address.
             */
            private String user_avatar;
            /**
             * Same kind of int as UserRankDataBean.energy, so the two can be compared directly.
             */
            private int energy;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }
        }
    }
}
