/*
 * Carries the detail answer as plain fields with getters and setters: a status code, and for each
 * kana its text, image, sound and video sources plus a nested list of example sentences. Nothing
 * here checks or converts values, so every String or list is null, and every int is 0, until it is
 * set.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

/**
 * Response of detailUrl: the kana of one row with their study data in "rv". Field names match the
 * payload keys one for one (teach_vedio_source is spelled as the server sends it).
 */
public class DetailBean {

    /**
     * Status code of the answer. As a Java int, it reads 0 when it is never set.
     */
    private int rc;
    /**
     * One entry per kana of the requested row. A list field starts as null, not empty, so check it
     * before iterating.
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
     * One kana: romaji, skill tip, the ping_ (hiragana) and pian_ (katakana) images, its sound,
     * its teaching video and its example sentences.
     */
    public static class RvBean {

        private String luoma;
        private String skill_content;
        /**
         * This is the only plain-text kana field. The pian_ side has images but no matching text
         * field.
         */
        private String ping_kana;
        /**
         * Each script has four image sources in the same order: origin, gif, base and write. The
         * same set repeats for pian_ below, so code for one script maps onto the other by swapping
         * the prefix.
         */
        private String ping_kana_origin_source;
        private String ping_kana_gif_img_source;
        private String ping_kana_base_img_source;
        private String ping_kana_write_img_source;
        private String pian_kana_origin_source;
        private String pian_kana_gif_img_source;
        private String pian_kana_base_img_source;
        private String pian_kana_write_img_source;
        /**
         * The kana has a single sound field, with no ping_ or pian_ variant.
         */
        private String kana_sound_source;
        /**
         * Renaming this field to the usual spelling would break its match with the payload key.
         * The accessors use the same spelling.
         */
        private String teach_vedio_source;
        /**
         * Example sentences for the kana. This may be null or empty, and each sentence has its own
         * text and sound.
         */
        private List<ExampleDataBean> example_data;

        public String getLuoma() {
            return luoma;
        }

        public void setLuoma(String luoma) {
            this.luoma = luoma;
        }

        public String getSkill_content() {
            return skill_content;
        }

        public void setSkill_content(String skill_content) {
            this.skill_content = skill_content;
        }

        public String getPing_kana() {
            return ping_kana;
        }

        public void setPing_kana(String ping_kana) {
            this.ping_kana = ping_kana;
        }

        public String getPing_kana_origin_source() {
            return ping_kana_origin_source;
        }

        public void setPing_kana_origin_source(String ping_kana_origin_source) {
            this.ping_kana_origin_source = ping_kana_origin_source;
        }

        public String getPing_kana_gif_img_source() {
            return ping_kana_gif_img_source;
        }

        public void setPing_kana_gif_img_source(String ping_kana_gif_img_source) {
            this.ping_kana_gif_img_source = ping_kana_gif_img_source;
        }

        public String getPing_kana_base_img_source() {
            return ping_kana_base_img_source;
        }

        public void setPing_kana_base_img_source(String ping_kana_base_img_source) {
            this.ping_kana_base_img_source = ping_kana_base_img_source;
        }

        public String getPing_kana_write_img_source() {
            return ping_kana_write_img_source;
        }

        public void setPing_kana_write_img_source(String ping_kana_write_img_source) {
            this.ping_kana_write_img_source = ping_kana_write_img_source;
        }

        public String getPian_kana_origin_source() {
            return pian_kana_origin_source;
        }

        public void setPian_kana_origin_source(String pian_kana_origin_source) {
            this.pian_kana_origin_source = pian_kana_origin_source;
        }

        public String getPian_kana_gif_img_source() {
            return pian_kana_gif_img_source;
        }

        public void setPian_kana_gif_img_source(String pian_kana_gif_img_source) {
            this.pian_kana_gif_img_source = pian_kana_gif_img_source;
        }

        public String getPian_kana_base_img_source() {
            return pian_kana_base_img_source;
        }

        public void setPian_kana_base_img_source(String pian_kana_base_img_source) {
            this.pian_kana_base_img_source = pian_kana_base_img_source;
        }

        public String getPian_kana_write_img_source() {
            return pian_kana_write_img_source;
        }

        public void setPian_kana_write_img_source(String pian_kana_write_img_source) {
            this.pian_kana_write_img_source = pian_kana_write_img_source;
        }

        public String getKana_sound_source() {
            return kana_sound_source;
        }

        public void setKana_sound_source(String kana_sound_source) {
            this.kana_sound_source = kana_sound_source;
        }

        public String getTeach_vedio_source() {
            return teach_vedio_source;
        }

        public void setTeach_vedio_source(String teach_vedio_source) {
            this.teach_vedio_source = teach_vedio_source;
        }

        public List<ExampleDataBean> getExample_data() {
            return example_data;
        }

        public void setExample_data(List<ExampleDataBean> example_data) {
            this.example_data = example_data;
        }

        /**
         * One example sentence: content is an HTML fragment with red span highlights.
         */
        public static class ExampleDataBean {

            /**
             * This holds markup, so show it through an HTML parser. If it is set as plain text,
             * the span tags appear literally.
             */
            private String content;
            /**
             * Sound of this sentence, separate from the kana's own kana_sound_source.
             */
            private String sound_source;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSound_source() {
                return sound_source;
            }

            public void setSound_source(String sound_source) {
                this.sound_source = sound_source;
            }
        }
    }
}
