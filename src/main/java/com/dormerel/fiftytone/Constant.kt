/*
 * Builds every server endpoint by adding a fixed path to server_url, which is read once from
 * resources through the context that MyApplication stores.
 */
package com.dormerel.fiftytone

import com.dormerel.fiftytone.base.MyApplication

/**
 * The server's addresses, built from the setting server_url (res/values/strings.xml).
 */
object Constant {
    /**
     * This is lazy, so the resource is read when the first URL is requested, and that must happen
     * after MyApplication.onCreate has stored the context. Paths are added with no separator, so
     * for example a value ending in /api/ gives /api/login.
     */
    private val serverUrl: String by lazy { MyApplication.getContext().getString(R.string.server_url) }

    val loginUrl: String get() = serverUrl + "login"
    val homeUrl: String get() = serverUrl + "home"
    val detailUrl: String get() = serverUrl + "detail"
    val reportUrl: String get() = serverUrl + "report"
    val getRank: String get() = serverUrl + "rank"
    val getUserInfo: String get() = serverUrl + "userInfo"
    val getUserMedalList: String get() = serverUrl + "medalList"
    val upDateUserData: String get() = serverUrl + "updateUser"
    val getReviewList: String get() = serverUrl + "reviewList"
    val getSubmitExercise: String get() = serverUrl + "submitExercise"
    val getQuestions: String get() = serverUrl + "questions"
    val getQuestionRecord: String get() = serverUrl + "questionRecord"
}
