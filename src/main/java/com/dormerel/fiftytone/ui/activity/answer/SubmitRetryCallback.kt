/*
 * Runs activity.subAnswer() once the question record post ends, whether it failed or succeeded, so
 * the reply itself is never read.
 */
package com.dormerel.fiftytone.ui.activity.answer

import com.dormerel.fiftytone.model.AnswerResultBean
import com.dormerel.fiftytone.utils.http.ResultCallback

import okhttp3.Request

class SubmitRetryCallback(private val submit: SubmitClickListener)
: ResultCallback<AnswerResultBean>() {
    override fun onError(request: Request, exception: Exception) {
        submit.activity.subAnswer()
    }

    override fun onResponse(response: AnswerResultBean) {
        submit.activity.subAnswer()
    }

}
