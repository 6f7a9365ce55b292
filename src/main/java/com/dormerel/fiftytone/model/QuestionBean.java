/*
 * Holds a question-set reply as plain data: an int rc and one RvBean, which pairs an
 * ExerciseDataBean with a list of QuestionDataBean entries. Each question nests a YinDataBean,
 * lists of CategoryShowDataBean and OptionDataBean, and the list of correct option guids, so a
 * caller walks rv, then question_data, then each question's option_data. No method computes,
 * checks or copies anything; every getter returns the field as set. Unset fields stay null, or 0
 * for rc, and the setters can be called in any order.
 */
package com.dormerel.fiftytone.model;

import java.util.List;

/**
 * getRv() returns null until setRv is called, so a caller must check it before reaching
 * question_data.
 */
public class QuestionBean {

    /**
     * An int, so an rc that was never set reads as 0 and cannot be told apart from an explicit 0.
     */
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
     * Payload for one question set; both fields start null, and nothing here checks that
     * question_data is non-empty, so a null or empty list leaves no questions to walk.
     */
    public static class RvBean {

        private ExerciseDataBean exercise_data;
        /**
         * getQuestion_data returns this same List object, not a copy, so removing or reordering
         * entries through it changes what every later caller of the getter sees.
         */
        private List<QuestionDataBean> question_data;

        public ExerciseDataBean getExercise_data() {
            return exercise_data;
        }

        public void setExercise_data(ExerciseDataBean exercise_data) {
            this.exercise_data = exercise_data;
        }

        public List<QuestionDataBean> getQuestion_data() {
            return question_data;
        }

        public void setQuestion_data(List<QuestionDataBean> question_data) {
            this.question_data = question_data;
        }

        /**
         * Identifies the exercise with four String ids, none parsed here; sort_id therefore
         * compares as text, where "10" sorts before "9", unless a caller converts it to a number
         * first.
         */
        public static class ExerciseDataBean {

            private String guid;
            private String row_id;
            private String sort_id;
            private String uid;

            public String getSort_id() {
                return sort_id;
            }

            public void setSort_id(String sort_id) {
                this.sort_id = sort_id;
            }

            public String getRow_id() {
                return row_id;
            }

            public void setRow_id(String row_id) {
                this.row_id = row_id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }
        }

        /**
         * One question: option_data supplies the choices and right_o_guid names the correct ones,
         * while the remaining fields hold the question's text, media links and kana data as given.
         * This class links none of them, so matching a chosen option against right_o_guid is left
         * to the caller.
         */
        public static class QuestionDataBean {

            private String question_guid;
            /**
             * The guid of the kana that yin_data holds.
             */
            private String yin_guid;

            /**
             * These accessors sit above the category_guid field they use; Java lets methods refer
             * to fields declared later in the class, so moving the declaration changes nothing.
             */
            public String getCategory_guid() {
                return category_guid;
            }

            public void setCategory_guid(String category_guid) {
                this.category_guid = category_guid;
            }

            /**
             * Same field name as CategoryShowDataBean.category_guid, but nothing here connects
             * them, so a caller picking the show entry for this question must compare the two
             * strings itself.
             */
            private String category_guid;
            /**
             * Guids of the correct options, in answer order. They are meant to be compared with
             * OptionDataBean.option_guid, not with its id.
             */
            private List<String> right_o_guid;
            private String title;
            private String title_img_url;
            private String audio_resources_url;

            private String category_name;
            private String operation_id;
            /**
             * type and operation_id are free-form Strings with no checked set of values, so a
             * caller that branches on them must handle values it does not recognise.
             */
            private String type;
            /**
             * Carries its own guid beside yin_guid on the question; setting one does not update
             * the other, so the two can disagree.
             */
            private YinDataBean yin_data;
            private List<CategoryShowDataBean> category_show_data;
            private List<OptionDataBean> option_data;

            public String getQuestion_guid() {
                return question_guid;
            }

            public void setQuestion_guid(String question_guid) {
                this.question_guid = question_guid;
            }

            public String getYin_guid() {
                return yin_guid;
            }

            public void setYin_guid(String yin_guid) {
                this.yin_guid = yin_guid;
            }

            /**
             * Returns the stored list itself, so sorting it in place would lose the answer order
             * the field keeps.
             */
            public List<String> getRight_o_guid() {
                return right_o_guid;
            }

            public void setRight_o_guid(List<String> right_o_guid) {
                this.right_o_guid = right_o_guid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle_img_url() {
                return title_img_url;
            }

            public void setTitle_img_url(String title_img_url) {
                this.title_img_url = title_img_url;
            }

            public String getAudio_resources_url() {
                return audio_resources_url;
            }

            public void setAudio_resources_url(String audio_resources_url) {
                this.audio_resources_url = audio_resources_url;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getOperation_id() {
                return operation_id;
            }

            public void setOperation_id(String operation_id) {
                this.operation_id = operation_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public YinDataBean getYin_data() {
                return yin_data;
            }

            public void setYin_data(YinDataBean yin_data) {
                this.yin_data = yin_data;
            }

            public List<CategoryShowDataBean> getCategory_show_data() {
                return category_show_data;
            }

            public void setCategory_show_data(List<CategoryShowDataBean> category_show_data) {
                this.category_show_data = category_show_data;
            }

            public List<OptionDataBean> getOption_data() {
                return option_data;
            }

            public void setOption_data(List<OptionDataBean> option_data) {
                this.option_data = option_data;
            }

            /**
             * Kana record with three text forms plus separate image and sound sources; every value
             * is a String kept as received, and nothing here checks that the source fields hold
             * usable links.
             */
            public static class YinDataBean {

                private String guid;
                private String ping_kana;
                private String pian_kana;
                private String luoma;
                private String ping_kana_base_img_source;
                private String pian_kana_base_img_source;
                private String luoma_base_img_source;
                private String kana_sound_source;
                private String ping_kana_write_img_source;
                private String pian_kana_write_img_source;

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

                public String getLuoma() {
                    return luoma;
                }

                public void setLuoma(String luoma) {
                    this.luoma = luoma;
                }

                public String getPing_kana_base_img_source() {
                    return ping_kana_base_img_source;
                }

                public void setPing_kana_base_img_source(String ping_kana_base_img_source) {
                    this.ping_kana_base_img_source = ping_kana_base_img_source;
                }

                public String getPian_kana_base_img_source() {
                    return pian_kana_base_img_source;
                }

                public void setPian_kana_base_img_source(String pian_kana_base_img_source) {
                    this.pian_kana_base_img_source = pian_kana_base_img_source;
                }

                public String getLuoma_base_img_source() {
                    return luoma_base_img_source;
                }

                public void setLuoma_base_img_source(String luoma_base_img_source) {
                    this.luoma_base_img_source = luoma_base_img_source;
                }

                public String getKana_sound_source() {
                    return kana_sound_source;
                }

                public void setKana_sound_source(String kana_sound_source) {
                    this.kana_sound_source = kana_sound_source;
                }

                public String getPing_kana_write_img_source() {
                    return ping_kana_write_img_source;
                }

                public void setPing_kana_write_img_source(String ping_kana_write_img_source) {
                    this.ping_kana_write_img_source = ping_kana_write_img_source;
                }

                public String getPian_kana_write_img_source() {
                    return pian_kana_write_img_source;
                }

                public void setPian_kana_write_img_source(String pian_kana_write_img_source) {
                    this.pian_kana_write_img_source = pian_kana_write_img_source;
                }
            }

            /**
             * One display entry; show_field and show_category are Strings whose meaning this class
             * does not define, and category_guid can be matched with equals against
             * QuestionDataBean.category_guid.
             */
            public static class CategoryShowDataBean {

                private String category_guid;
                private String show_field;
                private String show_category;

                public String getCategory_guid() {
                    return category_guid;
                }

                public void setCategory_guid(String category_guid) {
                    this.category_guid = category_guid;
                }

                public String getShow_field() {
                    return show_field;
                }

                public void setShow_field(String show_field) {
                    this.show_field = show_field;
                }

                public String getShow_category() {
                    return show_category;
                }

                public void setShow_category(String show_category) {
                    this.show_category = show_category;
                }
            }

            /**
             * One selectable choice carrying both id and option_guid. right_o_guid entries are
             * matched against option_guid, so comparing id instead marks a right answer wrong
             * unless the two strings happen to be equal.
             */
            public static class OptionDataBean {
                /**
                 * 选项编号
                 */
                private String id;
                /**
                 * The key the correct-answer list uses; two options with the same option_guid
                 * would both count as right, since nothing here keeps it unique.
                 */
                private String option_guid;
                /**
                 * 题目编号
                 */
                private String question_guid;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                private String content;

                public String getOption_guid() {
                    return option_guid;
                }

                public void setOption_guid(String option_guid) {
                    this.option_guid = option_guid;
                }

                /**
                 * Shares the name of QuestionDataBean.question_guid, but nothing ties an option to
                 * its question automatically, so code that mixes options from several questions
                 * must compare these strings itself.
                 */
                public String getQuestion_guid() {
                    return question_guid;
                }

                public void setQuestion_guid(String question_guid) {
                    this.question_guid = question_guid;
                }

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

                /**
                 * Declared after its accessors, like content above; a field's position in the
                 * class does not change how its getter and setter behave.
                 */
                private String sound_source;
            }
        }
    }
}
