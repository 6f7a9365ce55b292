/*
 * Runs one quiz session on a single screen. It loads a question list from the server for the ids
 * passed in the intent, then shows each question in one of four panels chosen by its operation_id:
 * choice, handwriting, association or look. subAnswer works in two phases, toggled through
 * isContinue. The first phase grades the answer and posts a record; the second advances
 * questionNumber and rebuilds the panel, or opens TestResultActivity after the last question.
 * Adapters and popups talk back through Handler subclasses that hold the activity by
 * WeakReference, and startTime and endTime bound each question's use_time.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.answer.AnswerAssociationAdapter
import com.dormerel.fiftytone.adapter.answer.AnswerChoiceAdapter
import com.dormerel.fiftytone.adapter.answer.AnswerLookAdapter
import com.dormerel.fiftytone.adapter.fiftyTest.FiftyTestOneAdapter
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.QuestionBean
import com.dormerel.fiftytone.service.VoiceService
import com.dormerel.fiftytone.ui.activity.test.TestResultActivity
import com.dormerel.fiftytone.ui.popWindow.ClosePopWindow
import com.dormerel.fiftytone.ui.popWindow.TranslationPopWindow
import com.dormerel.fiftytone.ui.popWindow.TranslationTwoPopWindow
import com.dormerel.fiftytone.ui.view.new_code.NewDrawPenView
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.SimpleItemTouchHelperCallback
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_fifty_test.*
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Random

/**
 * The screen keeps its state in fields rather than in a view model, so the handlers and callbacks
 * below read and write these fields directly.
 */
class FiftyTestActivity : BaseKtActivity() {

    /**
     * Given to ClosePopWindow and TranslationPopWindow. Its message codes 0 to 3 submit, reopen
     * the close popup, re-show the translation popup, or finish the screen.
     */
    lateinit var handlerPop: HandlerPop
    /**
     * Given to AnswerChoiceAdapter. Each message's what is an index into the current question's
     * option_data.
     */
    private lateinit var handler: Handler1
    /**
     * Given to AnswerLookAdapter. Its messages carry the tapped option's id and name in a Bundle.
     */
    private lateinit var handlerLook: HandlerLook
    /**
     * Assigned only in onResponse. The click listeners set up in initData read it, so they depend
     * on the question request having succeeded first.
     */
    lateinit var data: QuestionBean.RvBean
    /**
     * Index into data.question_data. It starts at 0 and is incremented only in the second phase of
     * subAnswer.
     */
    var questionNumber = 0
    private var questionSize = 0
    /**
     * Reset each time a question is shown. A record's use_time is endTime minus startTime in
     * milliseconds.
     */
    var startTime = System.currentTimeMillis()
    var endTime = System.currentTimeMillis()
    /**
     * Assigned only when a type "1" question is built. btn_fifty_test_sub reads its
     * choicePosition, where -1 means no option is chosen.
     */
    private lateinit var adapter: FiftyTestOneAdapter
    /**
     * False while the buttons offer a check and true after an answer has been graded and the
     * screen waits for the next question. subAnswer flips it, and HandlerLook sets it for type
     * "4".
     */
    var isContinue = false
    /**
     * A random entry from this list is shown as praise after a correct answer. rand(0, 8) returns
     * an index from 0 to 7.
     */
    var showTip = arrayOf<String>("正确！", "不错哦！", "干得好！", "加油！", "给力！", "太棒了！", "点赞！", "完美！")
    /**
     * The translation popups and the close popup are kept so that later messages in HandlerPop and
     * subAnswer can dismiss them.
     */
    var mPopWindow: TranslationPopWindow? = null
    var mPopWindow1: TranslationTwoPopWindow? = null
    private var mPopWindow2: ClosePopWindow? = null
    /**
     * Holds the tiles the user has placed for an association question. A new adapter with an empty
     * list is made for each type "3" question, and Handler1 appends to it.
     */
    private lateinit var myAdapter: AnswerAssociationAdapter
    /**
     * Ids of the options tapped on a look question, in tap order and possibly repeated.
     * HandlerLook removes duplicates only when it reads the list.
     */
    var lookData = mutableListOf<String>()
    /**
     * Names matching lookData, used for the text shown in tv_look. Both lists are reset by
     * assigning new empty lists.
     */
    var lookShowData = mutableListOf<String>()
    /**
     * The drag helper of the current association question, detached when the next one attaches
     * its own.
     */
    private var touchHelper: ItemTouchHelper? = null
    private lateinit var handlePlayVoice: HandlePlayVoice
    /**
     * rowId, guid and sortId start from the intent extras. onResponse then replaces them with the
     * server's exercise_data, and every answer record and the result screen use those values.
     */
    var rowId = ""
    var guid = ""
    var sortId = ""
    /**
     * Taken only from the intent. It goes into the question request and is forwarded to
     * TestResultActivity.
     */
    private var reviewId = ""

    /**
     * The layout id returned to BaseKtActivity, which is expected to inflate it.
     */
    override fun setLayout(): Int {
        return R.layout.activity_fifty_test
    }

    /**
     * The close icon opens a ClosePopWindow wired to handlerPop. Whatever the popup reports comes
     * back as HandlerPop messages.
     */
    override fun initView() {
        iv_test_close.setOnClickListener {
            mPopWindow2 = ClosePopWindow(this, handlerPop)
            mPopWindow2!!.showAtLocation(it, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Handlers are created before the request so that the adapters built in onResponse can receive
     * them. All four extras are required: getStringExtra returns null when an extra is absent, and
     * the !! then throws.
     */
    override fun initData() {
        handler = Handler1(this)
        handlerPop = HandlerPop(this)
        handlerLook = HandlerLook(this)
        handlePlayVoice = HandlePlayVoice(this)
        rowId = intent.getStringExtra("row_id")!!
        sortId = intent.getStringExtra("sort_id")!!
        guid = intent.getStringExtra("guid")!!
        reviewId = intent.getStringExtra("review_id")!!
        // The request body is one JSON object, sent as the single form field "param".
        val json = JsonObject()
        json.addProperty("sort_id", sortId)
        json.addProperty("row_id", rowId)
        json.addProperty("guid", guid)
        json.addProperty("review_id", reviewId)
        json.addProperty("uid", SharedPreferencesUtils.getUid(this))
        json.addProperty("timer", 111111)
        val params: MutableMap<String, String> = HashMap()

        params["param"] = json.toString()
        OkHttpManagerKt.postAsync(
                this,
                Constant.getQuestions,
                params,
                object : ResultCallback<QuestionBean>() {
                    // Without questions there is nothing to answer, so a failed request closes the
                    // screen as an empty list does.
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                        finish()
                    }

                    override fun onResponse(response: QuestionBean) {
                        // The whole question list is kept. Later questions are read from it by
                        // index, with no further fetch.
                        data = response.rv
                        if (data.question_data.size == 0) {
                            ToastUtil.showShortToast("没有试题")
                            finish()
                        } else {
                            // The size is fixed here. subAnswer compares questionNumber against it
                            // to decide when the session ends.
                            questionSize = data.question_data.size
                            rowId = data.exercise_data.row_id
                            guid = data.exercise_data.guid
                            sortId = data.exercise_data.sort_id
                            val answer = findViewById<TextView>(R.id.tv_answer_title)
                            // questionNumber is still 0 here, so this always shows the first
                            // question.
                            answer.text = data.question_data[questionNumber].title
                            val testProgress = findViewById<ProgressBar>(R.id.pb_test)
                            // Progress is a percentage of questions reached, using integer
                            // division. With 5 questions the first shows 100*1/5 = 20; with 3 it
                            // shows 33.
                            testProgress.progress = (100 * (questionNumber + 1)) / questionSize
                            // operation_id picks the panel. A value other than "1" to "4" leaves
                            // the panel visibility as it is in the layout.
                            when (data.question_data[questionNumber].operation_id) {

                                "1" -> {
                                    // Type "1" is a choice question: only the choice panel is
                                    // shown.
                                    findViewById<LinearLayout>(R.id.ll_test_type_choice).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_test_type_write)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_association)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE
                                    // Entries are scanned in order. Each QUESTION_IMG loads a
                                    // picture and marks that an image exists. The first
                                    // QUESTION_SOUND picks a speaker and plays, and the break ends
                                    // the scan there. With [IMG, SOUND] the small speaker plays
                                    // beside the image; with [SOUND, IMG] the centred speaker
                                    // plays and the image entry is never reached.
                                    val mData = data.question_data[questionNumber].category_show_data
                                    if (mData.isNotEmpty()) {
                                        var isHornCenter = false
                                        for (i in mData.indices) {
                                            when {
                                                mData[i].show_category == "QUESTION_IMG" -> {
                                                    // show_field names which of the three yin_data image
                                                    // URLs to load into iv_test_question.
                                                    when (data.question_data[questionNumber].category_show_data[i].show_field) {
                                                        "pian_kana_base_img_source" -> {
                                                            Glide.with(this@FiftyTestActivity).load(
                                                                    data.question_data[questionNumber].yin_data.pian_kana_base_img_source
                                                            ).into(iv_test_question)
                                                        }
                                                        "luoma_base_img_source" -> {
                                                            Glide.with(this@FiftyTestActivity).load(
                                                                    data.question_data[questionNumber].yin_data.luoma_base_img_source
                                                            ).into(iv_test_question)
                                                        }
                                                        "ping_kana_base_img_source" -> {
                                                            Glide.with(this@FiftyTestActivity).load(
                                                                    data.question_data[questionNumber].yin_data.ping_kana_base_img_source
                                                            ).into(iv_test_question)
                                                        }
                                                    }
                                                    isHornCenter = true
                                                }
                                                mData[i].show_category == "QUESTION_SOUND" -> {
                                                    // With no image before it, the sound uses the
                                                    // centred speaker and the small one is hidden.
                                                    if (!isHornCenter) {
                                                        myh_test_question.visibility = View.GONE
                                                        myh_test_question_center.visibility = View.VISIBLE
                                                        myh_test_question_center.Play(
                                                                data.question_data[questionNumber].yin_data.kana_sound_source,
                                                                this@FiftyTestActivity)
                                                    } else {
                                                        myh_test_question.visibility = View.VISIBLE
                                                        myh_test_question_center.visibility = View.GONE
                                                        myh_test_question.Play(
                                                                data.question_data[questionNumber].yin_data.kana_sound_source,
                                                                this@FiftyTestActivity)
                                                    }

                                                    break
                                                }
                                            }
                                        }
                                    }
                                    // The adapter also gets handlePlayVoice, so tapping an
                                    // option's sound plays it through myh_test_question.
                                    val adapterFive = FiftyTestOneAdapter(
                                            this@FiftyTestActivity,
                                            data.question_data[questionNumber].option_data,
                                            handlePlayVoice)
                                    adapter = adapterFive
                                    rv_fifty_test.adapter = adapter
                                }
                                "2" -> {
                                    // Every player is stopped before mhv_test starts, so only one
                                    // sound plays at a time.
                                    myh_test_question_center.onStop()
                                    mhv_test.onStop()
                                    myh_test_question.onStop()
                                    mhv_test_association.onStop()
                                    mhv_test.Play(
                                            data.question_data[questionNumber].yin_data.kana_sound_source,
                                            this@FiftyTestActivity)
                                    // Resets the writing frame to its gray background for a fresh
                                    // handwriting question.
                                    fl_test_write.setBackgroundResource(R.drawable.shape_white_gray)
                                    findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_write)
                                            .visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_test_type_association)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE


                                }
                                "3" -> {
                                    // For an association question the header shows a fixed label,
                                    // and the question's own title moves to tv_answer_type_three.
                                    findViewById<TextView>(R.id.tv_answer_title).text = "词汇联想"
                                    findViewById<TextView>(R.id.tv_answer_type_three).text = data.question_data[questionNumber].title
                                    findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_write)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_association)
                                            .visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE
                                    Glide.with(this@FiftyTestActivity).load(
                                            data.question_data[questionNumber].title_img_url
                                    ).into(iv_test_association)

                                    myh_test_question_center.onStop()
                                    mhv_test.onStop()
                                    myh_test_question.onStop()
                                    mhv_test_association.onStop()

                                    mhv_test_association.Play(
                                            data.question_data[questionNumber].audio_resources_url,
                                            this@FiftyTestActivity)

                                    // The answer row starts empty. Taps in rv_association_choice
                                    // add to it through Handler1.
                                    val mData: MutableList<QuestionBean.RvBean.QuestionDataBean.OptionDataBean> = ArrayList()
                                    myAdapter = AnswerAssociationAdapter(this@FiftyTestActivity, mData)
                                    rv_association.adapter = myAdapter
                                    val callback1 = SimpleItemTouchHelperCallback(myAdapter)
                                    // On the first association question touchHelper is null and
                                    // the ?. call does nothing. Later calls unhook the old helper
                                    // before the new one is attached.
                                    touchHelper?.attachToRecyclerView(null)
                                    touchHelper = ItemTouchHelper(callback1)
                                    touchHelper!!.attachToRecyclerView(rv_association)
                                    // The choice adapter gets option_data and handler, so a tap
                                    // sends that option's index as msg.what.
                                    rv_association_choice.adapter = AnswerChoiceAdapter(this@FiftyTestActivity, data.question_data[questionNumber].option_data, handler)
                                }
                                "4" -> {
                                    // shuffle reorders option_data in place, so the new order
                                    // stays in data for as long as the screen lives.
                                    data.question_data[questionNumber].option_data.shuffle()
                                    rv_test_look.adapter = AnswerLookAdapter(this@FiftyTestActivity, handlerLook, data.question_data[questionNumber].option_data)
                                    findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_write)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_association)
                                            .visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.VISIBLE

                                }
                            }
                            // Timing starts only after the first question's panel has been built.
                            startTime = System.currentTimeMillis()
                        }
                    }
                },
                "加载中")


        findViewById<NewDrawPenView>(R.id.ndp_test).setCanvasCode(1)
        // In the check phase a choice must exist (choicePosition is not -1) before grading. In the
        // next phase the button advances without checking.
        btn_fifty_test_sub.setOnClickListener {
            if (!isContinue) {
                if (adapter.choicePosition != -1) {
                    subAnswer()
                } else {
                    ToastUtil.showShortToast("还未作答")
                }
            } else {
                subAnswer()
            }
        }
        // The handwriting button submits with no check on whether anything was drawn.
        btn_fifty_test_sub1.setOnClickListener {
            subAnswer()
        }
        // An association answer needs at least one placed tile before it can be checked.
        btn_fifty_test_sub2.setOnClickListener {
            if (!isContinue) {
                if (myAdapter.data.isNotEmpty()) {
                    subAnswer()
                } else {
                    ToastUtil.showShortToast("还未作答")
                }
            } else {
                subAnswer()
            }
        }
        // The type "4" button delegates to SubmitClickListener. The look answer itself is graded in
        // HandlerLook as options are tapped.
        btn_fifty_test_sub4.setOnClickListener(SubmitClickListener(this))
        // Replays the handwriting question's sound through mhv_test after stopping all four
        // players.
        rl_play_voice.setOnClickListener {
            myh_test_question_center.onStop()
            mhv_test.onStop()
            myh_test_question.onStop()
            mhv_test_association.onStop()
            mhv_test.Play(
                    data.question_data[questionNumber].yin_data.kana_sound_source, this)
        }

        // The rubber icon switches the drawing view to canvas code 0.
        iv_test_rubber.setOnClickListener {
            findViewById<NewDrawPenView>(R.id.ndp_test).setCanvasCode(0)
        }

        // Each speaker's listener stops all four players first and then replays the current
        // question's sound on itself.
        myh_test_question_center.setOnClickListener {
            myh_test_question_center.onStop()
            mhv_test.onStop()
            myh_test_question.onStop()
            mhv_test_association.onStop()
            Log.d("czcjxkjzcxzc", data.question_data[questionNumber].yin_data.kana_sound_source)
            myh_test_question_center.Play(
                    data.question_data[questionNumber].yin_data.kana_sound_source, this)
        }
        myh_test_question.setOnClickListener {
            myh_test_question_center.onStop()
            mhv_test.onStop()
            myh_test_question.onStop()
            mhv_test_association.onStop()
            myh_test_question.Play(
                    data.question_data[questionNumber].yin_data.kana_sound_source, this)
        }
        // The association speaker plays audio_resources_url, not the kana sound the other speakers
        // use.
        mhv_test_association.setOnClickListener {
            mhv_test.onStop()
            myh_test_question.onStop()
            mhv_test_association.onStop()
            myh_test_question_center.onStop()
            mhv_test_association.Play(
                    data.question_data[questionNumber].audio_resources_url, this)
        }
        // Clears the look picks and their text, so the next tap in HandlerLook starts a new
        // selection of three.
        iv_test_clean.setOnClickListener {
            lookData = mutableListOf()
            lookShowData = mutableListOf()
            findViewById<TextView>(R.id.tv_look).text = ""
        }
    }

    /**
     * Vibrates for duration milliseconds. The system Vibrator requires the VIBRATE permission.
     */
    fun shakePhone(duration: Int, mContext: Context) {
        val mVibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mVibrator.vibrate(duration.toLong())
    }

    /**
     * Plays an option's sound for the choice panel. The URL comes from the message's "play_url"
     * entry, and the sound plays on myh_test_question after mhv_test, myh_test_question and
     * mhv_test_association are stopped.
     */
    private class HandlePlayVoice internal constructor(activity: FiftyTestActivity) : Handler() {
        private val activityWeakReference: WeakReference<FiftyTestActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            val url = msg.data.getString("play_url")
            activity!!.mhv_test.onStop()
            activity.myh_test_question.onStop()
            activity.mhv_test_association.onStop()
            activity.myh_test_question.Play(url, activity)
        }
    }

    /**
     * Draws the view as it currently looks into a new bitmap of the same size. Bitmap.createBitmap
     * throws when the width or height is 0, so the view must already be laid out.
     */
    private fun createViewBitmap(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * Adds the option at index msg.what to the association answer. Once 15 tiles are placed,
     * further taps show a toast instead.
     */
    private class Handler1 internal constructor(activity: FiftyTestActivity) : Handler() {
        private val activityWeakReference: WeakReference<FiftyTestActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity!!.myAdapter.data.size >= 15) {
                ToastUtil.showShortToast("不能输入更多了")
            } else {
                activity.myAdapter.addData(activity.data.question_data[activity.questionNumber].option_data[msg.what])
            }
        }
    }

    /**
     * Turns popup events into screen actions, keyed by msg.what.
     */
    class HandlerPop internal constructor(activity: FiftyTestActivity) : Handler() {
        private val activityWeakReference: WeakReference<FiftyTestActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            when (msg.what) {
                // Code 0 behaves like pressing the current submit button, so it either grades or
                // advances, depending on isContinue.
                0 -> activity!!.subAnswer()
                // Code 1 swaps any translation popup for the close popup. The freshly inflated
                // layout serves only as the anchor argument of showAtLocation.
                1 -> {
                    activity!!.mPopWindow?.dismiss()
                    activity.mPopWindow1?.dismiss()
                    activity.mPopWindow2 = ClosePopWindow(activity, activity.handlerPop)
                    val popView = View.inflate(activity, R.layout.activity_fifty_test, null)
                    activity.mPopWindow2!!.showAtLocation(popView, Gravity.CENTER, 0, 0)
                }
                // Code 2 closes the close popup and re-shows a translation popup for the current
                // type. Types "2" and "3" get TranslationPopWindow, "4" gets
                // TranslationTwoPopWindow, and "1" gets none.
                2 -> {
                    activity!!.mPopWindow2?.dismiss()
                    when (activity.data.question_data[activity.questionNumber].operation_id) {
                        "3" -> {
                            activity.mPopWindow = TranslationPopWindow(activity, activity.handlerPop)
                            val popView = View.inflate(activity, R.layout.activity_fifty_test, null)
                            activity.mPopWindow!!.showAtLocation(popView, Gravity.TOP, 0, 0)
                        }
                        "2" -> {
                            activity.mPopWindow = TranslationPopWindow(activity, activity.handlerPop)
                            val popView = View.inflate(activity, R.layout.activity_fifty_test, null)
                            activity.mPopWindow!!.showAtLocation(popView, Gravity.TOP, 0, 0)
                        }
                        "4" -> {
                            activity.mPopWindow1 = TranslationTwoPopWindow(activity, activity.handlerPop)
                            val popView = View.inflate(activity, R.layout.activity_fifty_test, null)
                            activity.mPopWindow1!!.showAtLocation(popView, Gravity.TOP, 0, 0)
                        }
                    }
                }
                // Code 3 dismisses every popup and ends the screen without showing results.
                3 -> {
                    activity!!.mPopWindow?.dismiss()
                    activity.mPopWindow1?.dismiss()
                    activity.mPopWindow2?.dismiss()
                    activity.finish()
                }
            }
        }
    }

    /**
     * Collects look taps and grades them once three distinct ids have been chosen.
     */
    class HandlerLook internal constructor(activity: FiftyTestActivity) : Handler() {
        private val activityWeakReference: WeakReference<FiftyTestActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            // Once the answer is graded right, further taps wait for the next question.
            if (activity!!.isContinue) return
            val b = msg.data
            val id = b.getString("id")
            val name = b.getString("name")
            activity.findViewById<LinearLayout>(R.id.ll_test_look_error_tip).visibility = View.GONE
            // Every tap is appended, repeats included.
            activity.lookData.add(id!!)
            activity.lookShowData.add(name!!)
            // Duplicates are dropped only for counting and display. Tapping A, B, A stores [A, B,
            // A] but counts 2, so no grading happens yet.
            val lookData = activity.lookData.distinct()
            val showData = activity.lookShowData.distinct()
            var textShow = ""
            // The names are joined with four spaces between them, and four more are added in front
            // when the text is set.
            for (s in showData) {
                textShow = textShow + s + "    "
            }
            activity.findViewById<TextView>(R.id.tv_look).text = "    $textShow"
            // Grading starts at three distinct picks, whatever the size of right_o_guid. With
            // right_o_guid [A, B, C], picking C, A, B grades as right.
            if (lookData.size >= 3) {
                val jsonArray = JsonArray()
                val answerData: MutableList<Any> = ArrayList()
                // One pass fills both the list used for the containment check and the JSON array
                // sent in the record.
                for (i in 0..activity.data.question_data[activity.questionNumber].right_o_guid.size - 1) {
                    answerData.add(activity.data.question_data[activity.questionNumber].right_o_guid[i])
                    jsonArray.add(activity.data.question_data[activity.questionNumber].right_o_guid[i])
                }
                // Grading ignores order. The answer is right when every chosen id is among
                // right_o_guid. The record sends the correct id list, not the tapped one, and
                // LookResultCallback then clears the picks and offers the next question.
                if (answerData.containsAll(lookData)) {
                    // Marking the question as answered blocks further taps through the isContinue
                    // check at the top.
                    activity.isContinue = true
                    activity.endTime = System.currentTimeMillis()
                    val intent = Intent(activity, VoiceService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    activity.startService(intent)
                    val json = JsonObject()
                    json.addProperty("uid", SharedPreferencesUtils.getUid(activity))
                    json.addProperty("row_id", activity.rowId)
                    json.addProperty("exe_sort_id", activity.sortId)
                    json.addProperty("exe_guid", activity.guid)
                    json.addProperty("question_guid", activity.data.question_data[activity.questionNumber].question_guid)
                    json.addProperty("use_time", activity.endTime - activity.startTime)
                    json.addProperty("is_right", "Y")
                    json.addProperty("answer_o_guids", jsonArray.toString())
                    json.addProperty("timer", 111111)
                    val params: MutableMap<String, String> = HashMap()

                    params["param"] = json.toString()
                    Log.d("xzklxkzcx", json.toString())
                    OkHttpManagerKt.postAsyncNoDialog(
                            activity,
                            Constant.getQuestionRecord,
                            params,
                            LookResultCallback(activity)
                    )
                    // rand(0, 8) picks one of the eight praise strings in showTip.
                    activity.findViewById<TextView>(R.id.tv_type_show_type4).text = activity.showTip[activity.rand(0, 8)]
                    activity.findViewById<TextView>(R.id.tv_type_show_type4).setTextColor(Color.parseColor("#2C9562"))
                    activity.findViewById<LinearLayout>(R.id.ll_test_look_error_tip).visibility = View.VISIBLE
                } else {
                    // A wrong look answer vibrates for 500 ms, plays the error sound, shows the
                    // red tip and clears the picks. isContinue stays false, so the user retries
                    // the same question.
                    activity.shakePhone(500, activity)
                    var intent = Intent(activity, VoiceService::class.java)
                    intent.putExtra("musicId", R.raw.error)
                    activity.startService(intent)
                    activity.findViewById<TextView>(R.id.tv_type_show_type4).text = "答题错误！请再接再厉！"
                    activity.findViewById<TextView>(R.id.tv_type_show_type4).setTextColor(Color.parseColor("#DE0000"))
                    activity.findViewById<LinearLayout>(R.id.ll_test_look_error_tip).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_test_look_error_tip).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_look).text = ""
                    activity.lookData = mutableListOf()
                    activity.lookShowData = mutableListOf()

                }

            }
        }
    }

    private class HandlerLookHandleMessage1 internal constructor(activity: FiftyTestActivity) : ResultCallback<Any>() {
        private val activityWeakReference: WeakReference<FiftyTestActivity> = WeakReference(activity)
        override fun onError(request: Request, exception: Exception) {
        }

        override fun onResponse(response: Any) {

        }
    }

    /**
     * The first call on a question grades it and posts a record; the next call moves on. Both
     * phases start by stopping all four sound players.
     */
    fun subAnswer() {
        myh_test_question_center.onStop()
        mhv_test.onStop()
        myh_test_question.onStop()
        mhv_test_association.onStop()
        // The flip decides the phase: true means this call grades, false means it advances.
        isContinue = !isContinue
        if (isContinue) {
            // endTime marks the end of answering. The type "2" record's use_time comes from this
            // value.
            endTime = System.currentTimeMillis()
            // questionNumber stays within the list here, because the advancing phase finishes the
            // screen as soon as it passes the last index.
            if (questionNumber <= questionSize - 1) {
                // All three submit buttons now offer the next question.
                findViewById<Button>(R.id.btn_fifty_test_sub).text = "下一题"
                findViewById<Button>(R.id.btn_fifty_test_sub1).text = "下一题"
                findViewById<Button>(R.id.btn_fifty_test_sub2).text = "下一题"
                when (data.question_data[questionNumber].operation_id) {
                    "1" -> {
                        // A type "1" answer is right when choiceId equals the first entry of
                        // right_o_guid. If right_o_guid is empty, the result stays "N" and the
                        // adapter is not asked to mark anything.
                        var isRight = "N"
                        if (data.question_data[questionNumber].right_o_guid.size != 0) {
                            if (adapter.choiceId == data.question_data[questionNumber].right_o_guid[0]) {
                                // When the answer is right, the chosen position is passed as the
                                // correct slot and -1 as the wrong one.
                                val s = adapter.choicePosition
                                adapter.choicePosition = -1
                                adapter.subAnswer(-1, s)
                                isRight = "Y"
                            } else {
                                val s = adapter.choicePosition
                                /*找正确坐标*/
                                var answerIndex = 0
                                val answer = data.question_data[questionNumber].right_o_guid[0]
                                // choicePosition is cleared before marking. The next-phase click
                                // does not read it, because isContinue is now true.
                                adapter.choicePosition = -1
                                // Finds where the correct option sits among the displayed options.
                                // If no option_guid matches, answerIndex stays 0. Example: the
                                // user chose position 2 and the right option is at 0, so
                                // subAnswer(2, 0) is called.
                                for (i in 0..data.question_data[questionNumber].option_data.size - 1) {
                                    if (answer == data.question_data[questionNumber].option_data[i].option_guid) {
                                        answerIndex = i
                                        break
                                    }
                                }
                                adapter.subAnswer(s, answerIndex)
                            }
                        }
                        val jsonArray = JsonArray()
                        // The record carries the chosen option id whether the answer was right or
                        // not.
                        jsonArray.add(adapter.choiceId)
                        endTime = System.currentTimeMillis()

                        if (isRight == "Y") {
                            findViewById<TextView>(R.id.tv_answer_show_tip).text = showTip[rand(0, 8)]
                            findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#2C9562"))
                            var intent = Intent(this, VoiceService::class.java)
                            intent.putExtra("musicId", R.raw.right)
                            startService(intent)
                        } else {
                            findViewById<TextView>(R.id.tv_answer_show_tip).text = "答题错误！请再接再厉！"
                            findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#DE0000"))
                            var intent = Intent(this, VoiceService::class.java)
                            intent.putExtra("musicId", R.raw.error)
                            startService(intent)
                        }
                        findViewById<TextView>(R.id.tv_answer_show_tip).visibility = View.VISIBLE
                        // The answer record. answer_o_guids holds a JSON array serialized to a
                        // string inside the outer JSON.
                        val json = JsonObject()
                        json.addProperty("uid", SharedPreferencesUtils.getUid(this))
                        json.addProperty("row_id", rowId)
                        json.addProperty("exe_sort_id", sortId)
                        json.addProperty("exe_guid", guid)
                        json.addProperty("question_guid", data.question_data[questionNumber].question_guid)
                        json.addProperty("use_time", endTime - startTime)
                        json.addProperty("is_right", isRight)
                        json.addProperty("answer_o_guids", jsonArray.toString())
                        json.addProperty("timer", 111111)
                        val params: MutableMap<String, String> = HashMap()

                        params["param"] = json.toString()
                        Log.d("xzklxkzcx", json.toString())
                        // Posted with no loading dialog. SubAnswerCallback receives the reply.
                        OkHttpManagerKt.postAsyncNoDialog(
                                this,
                                Constant.getQuestionRecord,
                                params,
                                SubAnswerCallback(this)
                        )


                    }
                    "2" -> {
                        // Guards against a second submit while the upload runs. Nothing here makes
                        // the button clickable again, so SubAnswerPopCallback is left to do that.
                        findViewById<Button>(R.id.btn_fifty_test_sub1).isClickable = false
                        // The drawing is sent as a base64 JPEG snapshot of the drawing view.
                        // Handwriting is not graded here, so is_right and answer_o_guids are sent
                        // empty.
                        val writeImage = bitmapToBase64(createViewBitmap(findViewById<NewDrawPenView>(R.id.ndp_test)))
                        val json = JsonObject()
                        json.addProperty("uid", SharedPreferencesUtils.getUid(this))
                        json.addProperty("row_id", rowId)
                        json.addProperty("exe_sort_id", sortId)
                        json.addProperty("exe_guid", guid)
                        json.addProperty("question_guid", data.question_data[questionNumber].question_guid)
                        json.addProperty("use_time", endTime - startTime)
                        json.addProperty("is_right", "")
                        json.addProperty("answer_o_guids", "")
                        json.addProperty("write_image", writeImage)
                        json.addProperty("timer", 111111)
                        val params: MutableMap<String, String> = HashMap()

                        params["param"] = json.toString()
                        // Unlike the other records, this post shows the loading dialog, and
                        // SubAnswerPopCallback handles its reply.
                        OkHttpManagerKt.postAsync(
                                this,
                                Constant.getQuestionRecord,
                                params,
                                SubAnswerPopCallback(this),
                                "加载中")
                    }
                    "3" -> {
                        var isRight = "N"
                        val jsonArray = JsonArray()
                        // For an association question a TranslationPopWindow opens at the top as
                        // soon as the answer is checked. Its dismiss listener restores full
                        // opacity through backgroundAlpha.
                        val popView = View.inflate(this, R.layout.activity_fifty_test, null)
                        mPopWindow = TranslationPopWindow(this, handlerPop)
                        mPopWindow!!.showAtLocation(popView, Gravity.TOP, 0, 0)
                        mPopWindow!!.setOnDismissListener(
                                PopupWindow.OnDismissListener {
                                    mPopWindow!!.backgroundAlpha(this, 1.0f)
                                }
                        )
                        findViewById<FrameLayout>(R.id.fl_test_write).setBackgroundResource(R.drawable.shape_write_green)
                        val getResult = myAdapter.data
                        val dataResult: MutableList<Any> = ArrayList()
                        // dataResult is used only for its size. The element comparison below reads
                        // right_o_guid directly.
                        for (i in 0..data.question_data[questionNumber].right_o_guid.size - 1) {
                            dataResult.add(data.question_data[questionNumber].right_o_guid[i])
                        }
                        // The record lists the placed tiles in their placed order.
                        for (i in 0..getResult.size - 1) {
                            jsonArray.add(getResult[i].option_guid)
                        }
                        // Here order matters, unlike the look check. The answer is right only when
                        // the lengths match and each position equals right_o_guid at the same
                        // index. With right [A, B], the answer [B, A] is wrong and showResult(2)
                        // marks it.
                        if (getResult.size == dataResult.size) {
                            var isTrue = true
                            for (i in 0..dataResult.size - 1) {
                                if (getResult[i].option_guid != data.question_data[questionNumber].right_o_guid[i]) {
                                    isTrue = false
                                }
                            }
                            if (isTrue) {
                                isRight = "Y"
                                // showResult(1) marks the tiles as correct and showResult(2) as
                                // wrong.
                                myAdapter.showResult(1)
                            } else {
                                myAdapter.showResult(2)
                            }
                        } else {
                            myAdapter.showResult(2)
                        }
                        if (isRight == "Y") {
                            findViewById<TextView>(R.id.tv_answer_show_tip).text = showTip[rand(0, 8)]
                            findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#2C9562"))
                            var intent = Intent(this, VoiceService::class.java)
                            intent.putExtra("musicId", R.raw.right)
                            startService(intent)
                        } else {
                            findViewById<TextView>(R.id.tv_answer_show_tip).text = "答题错误！请再接再厉！"
                            findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#DE0000"))
                            var intent = Intent(this, VoiceService::class.java)
                            intent.putExtra("musicId", R.raw.error)
                            startService(intent)
                        }
                        findViewById<TextView>(R.id.tv_answer_show_tip).visibility = View.VISIBLE
                        val json = JsonObject()
                        json.addProperty("uid", SharedPreferencesUtils.getUid(this))
                        json.addProperty("row_id", rowId)
                        json.addProperty("exe_sort_id", sortId)
                        json.addProperty("exe_guid", guid)
                        json.addProperty("question_guid", data.question_data[questionNumber].question_guid)
                        json.addProperty("use_time", endTime - startTime)
                        json.addProperty("is_right", isRight)
                        json.addProperty("answer_o_guids", jsonArray.toString())
                        json.addProperty("timer", 111111)
                        val params: MutableMap<String, String> = HashMap()

                        params["param"] = json.toString()
                        Log.d("xzklxkzcx", json.toString())
                        OkHttpManagerKt.postAsyncNoDialog(
                                this,
                                Constant.getQuestionRecord,
                                params,
                                ResponseEnergyCallback(this)
                        )

                    }
                    "4" -> {

                    }
                }

            }
        } else {
            // Second phase: clear the tip, the look-right mark, the popups and the look picks,
            // then restore the check label on all three buttons.
            findViewById<TextView>(R.id.tv_answer_show_tip).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_test_look_right).visibility = View.GONE
            mPopWindow?.dismiss()
            if (mPopWindow1 != null) {
                mPopWindow1!!.dismiss()
            }
            findViewById<TextView>(R.id.tv_look).text = ""
            lookData = mutableListOf()
            lookShowData = mutableListOf()
            findViewById<Button>(R.id.btn_fifty_test_sub).text = "检  查"
            findViewById<Button>(R.id.btn_fifty_test_sub1).text = "检  查"
            findViewById<Button>(R.id.btn_fifty_test_sub2).text = "检  查"
            myh_test_question.visibility = View.GONE
            // Move to the next question. With 5 questions, advancing from index 4 gives 5, which
            // is greater than 4, so the result screen opens with the session ids and this screen
            // closes.
            questionNumber++
            if (questionNumber > questionSize - 1) {
                val intent = Intent(this, TestResultActivity::class.java)
                intent.putExtra("sort_id", sortId)
                intent.putExtra("row_id", rowId)
                intent.putExtra("guid", guid)
                intent.putExtra("review_id", reviewId)
                startActivity(intent)
                finish()
            } else {
                findViewById<TextView>(R.id.tv_answer_title).text = data.question_data[questionNumber].title
                // Same percentage as on load. With 5 questions, index 1 shows 40.
                pb_test.progress = (100 * (questionNumber + 1)) / questionSize
                when (data.question_data[questionNumber].operation_id) {

                    "1" -> {
                        findViewById<LinearLayout>(R.id.ll_test_type_choice).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_test_type_write)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_association)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE
                        // Type "1" gets a new adapter. choicePosition -1 and subAnswer(-1, -1)
                        // start it with nothing chosen or marked, and isCanChoice is called before
                        // the adapter is attached.
                        val adapterFive = FiftyTestOneAdapter(this, data.question_data[questionNumber].option_data, handlePlayVoice)
                        adapter = adapterFive
                        adapterFive.choicePosition = -1
                        adapterFive.subAnswer(-1, -1)
                        adapterFive.isCanChoice()
                        rv_fifty_test.adapter = adapterFive
                        // The same image and sound scan as on load. Here it also shows or hides
                        // iv_test_question, so an image left from an earlier question does not
                        // linger when only sound is shown.
                        val mData = data.question_data[questionNumber].category_show_data
                        if (mData.isNotEmpty()) {
                            var isHornCenter = false
                            for (i in mData.indices) {
                                when {
                                    mData[i].show_category == "QUESTION_IMG" -> {
                                        when (data.question_data[questionNumber].category_show_data[i].show_field) {
                                            "pian_kana_base_img_source" -> {
                                                Glide.with(this@FiftyTestActivity).load(
                                                        data.question_data[questionNumber].yin_data.pian_kana_base_img_source
                                                ).into(iv_test_question)
                                            }
                                            "luoma_base_img_source" -> {
                                                Glide.with(this@FiftyTestActivity).load(
                                                        data.question_data[questionNumber].yin_data.luoma_base_img_source
                                                ).into(iv_test_question)
                                            }
                                            "ping_kana_base_img_source" -> {
                                                Glide.with(this@FiftyTestActivity).load(
                                                        data.question_data[questionNumber].yin_data.ping_kana_base_img_source
                                                ).into(iv_test_question)
                                            }
                                        }
                                        isHornCenter = true
                                    }
                                    mData[i].show_category == "QUESTION_SOUND" -> {
                                        if (!isHornCenter) {
                                            myh_test_question.visibility = View.GONE
                                            iv_test_question.visibility = View.GONE
                                            myh_test_question_center.visibility = View.VISIBLE
                                            myh_test_question_center.Play(
                                                    data.question_data[questionNumber].yin_data.kana_sound_source,
                                                    this@FiftyTestActivity)
                                        } else {
                                            myh_test_question.visibility = View.VISIBLE
                                            iv_test_question.visibility = View.VISIBLE
                                            myh_test_question_center.visibility = View.GONE
                                            myh_test_question.Play(
                                                    data.question_data[questionNumber].yin_data.kana_sound_source,
                                                    this@FiftyTestActivity)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                    "2" -> {
                        Log.d("xczxkzcxzc1", data.question_data[questionNumber].yin_data.ping_kana)
                        findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_write)
                                .visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_test_type_association)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE
                        // The handwriting question's sound starts automatically once the other
                        // players are stopped.
                        myh_test_question_center.onStop()
                        mhv_test.onStop()
                        myh_test_question.onStop()
                        mhv_test_association.onStop()
                        mhv_test.Play(
                                data.question_data[questionNumber].yin_data.kana_sound_source,
                                this@FiftyTestActivity)


                        // Restores the gray writing frame for the new question.
                        fl_test_write.setBackgroundResource(R.drawable.shape_white_gray)
                    }

                    "3" -> {
                        findViewById<TextView>(R.id.tv_answer_title).text = "词汇联想"
                        findViewById<TextView>(R.id.tv_answer_type_three).text = data.question_data[questionNumber].title
                        findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_write)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_association)
                                .visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.GONE

                        myh_test_question_center.onStop()
                        mhv_test.onStop()
                        myh_test_question.onStop()
                        mhv_test_association.onStop()
                        // The association question's audio starts right away, before its image
                        // loads.
                        mhv_test_association.Play(
                                data.question_data[questionNumber].audio_resources_url,
                                this@FiftyTestActivity)
                        Glide.with(this@FiftyTestActivity).load(
                                data.question_data[questionNumber].title_img_url
                        ).into(iv_test_association)
                        // An empty answer row and a new drag helper are set up for each
                        // association question, as on first load.
                        val mData: MutableList<QuestionBean.RvBean.QuestionDataBean.OptionDataBean> = ArrayList()
                        myAdapter = AnswerAssociationAdapter(this, mData)
                        rv_association.adapter = myAdapter
                        val callback1 = SimpleItemTouchHelperCallback(myAdapter)
                        touchHelper?.attachToRecyclerView(null)
                        touchHelper = ItemTouchHelper(callback1)
                        touchHelper!!.attachToRecyclerView(rv_association)
                        rv_association_choice.adapter = AnswerChoiceAdapter(this, data.question_data[questionNumber].option_data, handler)
                    }
                    "4" -> {
                        // The clean icon is shown for look questions so the user can reset picks
                        // before the three-pick check runs.
                        iv_test_clean.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_test_type_choice)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_write)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_association)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_test_type_look).visibility = View.VISIBLE
                        // The options are shuffled in place before the adapter is built, as on
                        // first load.
                        data.question_data[questionNumber].option_data.shuffle()
                        rv_test_look.adapter = AnswerLookAdapter(this, handlerLook, data.question_data[questionNumber].option_data)
                    }
                }
                // Each new question resets the drawing view to canvas code 0.
                findViewById<NewDrawPenView>(R.id.ndp_test).setCanvasCode(0)

                // Timing for the new question starts after its panel is built.
                startTime = System.currentTimeMillis()
            }
        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns it as base64. NO_WRAP keeps the result
     * on one line for the JSON field. If an IOException occurs, result keeps its initial value.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        var result = ""

        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Log.d("cxzcxzc", "${bitmap.width}!!!!${bitmap.height}")
            baos.flush()
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
            // returns the written bytes.
            baos.close()
            val bitmapBytes = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The second flush and close in finally run even after the first ones, which is
            // harmless for this stream type.
            try {
                baos?.flush()
                baos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * One Random instance serves every rand call for the screen's lifetime.
     */
    private val random: Random = Random()
    /**
     * Returns a value in [from, to), because the upper bound is exclusive. rand(0, 8) gives 0 to
     * 7, and to must be greater than from or nextInt throws.
     */
    fun rand(from: Int, to: Int): Int {
        return random.nextInt(to - from) + from
    }
}
