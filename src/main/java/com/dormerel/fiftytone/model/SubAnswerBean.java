package com.dormerel.fiftytone.model;

/**
 * Response to a submitted answer, with the energy and gold counts and a message.
 */
public class SubAnswerBean {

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

        /**
         * Both counts are int primitives and default to 0 when the payload leaves them out.
         */
        private int energy_count;
        private int gold_count;
        private String msg;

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
    }
}
