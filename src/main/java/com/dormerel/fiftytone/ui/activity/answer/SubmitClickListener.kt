/*
 * Submits the current question as answered wrongly, with an empty answer list. Control then passes
 * to SubmitRetryCallback, which calls subAnswer on the activity once the post ends, whether it
 * failed or succeeded.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.view.View

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt

class SubmitClickListener(val activity: FiftyTestActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        activity.isContinue = true
        activity.endTime = System.currentTimeMillis()
        // Records the current question as not answered correctly, then submits
        val json = JsonObject()
        json.addProperty("uid", SharedPreferencesUtils.getUid(activity))
        json.addProperty("row_id", activity.rowId)
        json.addProperty("exe_sort_id", activity.sortId)
        json.addProperty("exe_guid", activity.guid)


        // questionNumber must be a valid index into question_data, or this line throws before
        // anything is sent.
        json.addProperty("question_guid", activity.data.question_data[activity.questionNumber].question_guid)
        // use_time is the gap between the two stamps: a startTime of 10000 and an endTime of 13500
        // give 3500.
        json.addProperty("use_time", (activity.endTime - activity.startTime))
        json.addProperty("is_right", "N")
        json.addProperty("answer_o_guids", "")
        json.addProperty("timer", 111111)


        val params = HashMap<String, String>()
        params.put("param", json.toString())
        OkHttpManagerKt.postAsyncNoDialog(
            activity, Constant.getQuestionRecord, params,
            SubmitRetryCallback(this)
        )
    }
}
