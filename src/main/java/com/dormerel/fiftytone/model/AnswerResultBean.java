package com.dormerel.fiftytone.model;

/**
 * Response to a submitted answer, with the energy and gold counts, a message and the verdict.
 */
public class AnswerResultBean {

    /**
     * Status code of the call, 0 when the payload leaves it out.
     */
    private int rc;
    /**
     * Null when the payload has no "rv". Check it before reading the counts.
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
         * Both counts are int primitives and default to 0 when the payload leaves them out.
         */
        private int energy_count;
        private int gold_count;
        /**
         * Text as the server sends it, and may be null.
         */
        private String msg;
        /**
         * "Y" when the server judged the answer right, "N" otherwise.
         */
        private String is_right;

        public int getEnergy_count() {
            return energy_count;
        }

        public void setEnergy_count(int energy_count) {
            this.energy_count = energy_count;
        }

        public int getGold_count() {
            return gold_count;
        }

        public void setGold_count(int gold_count) {
            this.gold_count = gold_count;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * May be null, so compare with "Y" as the receiver, as in "Y".equals(getIs_right()).
         */
        public String getIs_right() {
            return is_right;
        }

        public void setIs_right(String is_right) {
            this.is_right = is_right;
        }
    }
}
