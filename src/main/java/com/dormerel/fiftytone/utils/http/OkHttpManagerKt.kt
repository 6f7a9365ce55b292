/*
 * Sends asynchronous GET and form-POST requests through one shared OkHttpClient and hands each
 * outcome to a ResultCallback on the main thread. Public entry points build a Request, may show a
 * blocking loading dialog, and pass both to one of four private deliver functions that enqueue the
 * call. Two of these parse the body with the shared Gson into callback.mType, and the "1" variants
 * pass the raw body string instead. Results and errors are posted through mHandler, and any dialog
 * is dismissed once the response or failure arrives.
 */
package com.dormerel.fiftytone.utils.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.dialog.LoadingDialog
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A singleton, so the client, handler and Gson below are shared by every caller in the process.
 */
object OkHttpManagerKt {

    /**
     * Built on first use and then reused, so all requests share one connection pool and
     * dispatcher.
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        OkHttpClient().newBuilder().apply {
            connectTimeout(3L, TimeUnit.SECONDS) //设置连接超时时间
            readTimeout(5L, TimeUnit.SECONDS) //设置 请求读的超时时间
            writeTimeout(5L, TimeUnit.SECONDS) //设置 请求写的超时时间
        }.build()
    }

    /**
     * Bound to the main looper, so posting through it moves callback calls off OkHttp's worker
     * threads.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Public so callers can reuse the same Gson instance.
     */
    val mG: Gson by lazy {
        Gson()
    }

    /**
     * Attaches the stored cookie when there is one, shows a dialog and parses the JSON reply
     * through deliverResult.
     */
    fun getAsync(context: Context, url: String, callback: ResultCallback<*>,dialogTip:String?=null){

        val cookie = SharedPreferencesUtils.getCookies(context)
        val request :Request
        val dialog :LoadingDialog
        // A stored value of "0" is treated as no cookie and the header is left out; any other
        // value is sent as-is as the Cookie header.
        if (cookie == "0"){
            dialog = context.createLoadingDialog(dialogTip)
            request = Request.Builder().url(url).build()
            deliverResult(callback, request, dialog, context)
        }else{
            dialog = context.createLoadingDialog(dialogTip)
            request = Request.Builder().addHeader("Cookie",cookie).url(url).build()
            deliverResult(callback,request , dialog,context)
        }

    }
    /**
     * Works like getAsync but sends no cookie, and delivers the reply as the raw body string
     * instead of parsing it.
     */
    fun getAsync1(context: Context, url: String, callback: ResultCallback<*>,dialogTip:String?=null){
        val dialog = context.createLoadingDialog(dialogTip)
        val request = Request.Builder().url(url).build()
        deliverResult1(callback, request, dialog, context)
    }

    /**
     * Each map entry becomes one url-encoded form field, and the reply is parsed as JSON.
     */
    fun postAsync(context: Context,url: String, map: Map<String, String>, callback :ResultCallback<*>,dialogTip:String?=null) {
        val dialog = context.createLoadingDialog(dialogTip)
        val builder = FormBody.Builder()
        for (key in map.keys) {
            // The key comes from the same map, so error only fires if the lookup returns null; it
            // then throws IllegalStateException on the calling thread before any request is sent.
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResult(callback, request,dialog,context)
    }

    /**
     * No dialog is created, so the request runs without any UI feedback.
     */
    fun getAsyncNoDialog(context: Context, url: String, callback: ResultCallback<*>){
        val request = Request.Builder().url(url).build()
        deliverResultNoDialog(callback, request)
    }

    fun postAsyncNoDialog(context: Context,url: String, map: Map<String, String>, callback :ResultCallback<*>) {
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResultNoDialog(callback, request)
    }
    /**
     * Delivers the raw body string through deliverResultNo1 instead of parsing it.
     */
    fun postAsync1NoDialog(context: Context,url: String, map: Map<String, String>, callback :ResultCallback<*>) {
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResultNo1(callback, request,context)
    }
    /**
     * Shows a dialog and delivers the raw body string, as getAsync1 does for GET.
     */
    fun postAsync1(context: Context,url: String, map: Map<String, String>, callback :ResultCallback<*>,dialogTip:String?=null) {
        val dialog = context.createLoadingDialog(dialogTip)
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map[key] ?: error(""))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()
        deliverResult1(callback, request,dialog,context)
    }

    /**
     * OkHttp runs this Callback on a worker thread, so results reach the caller only through the
     * handler posts below.
     */
    private fun deliverResult (callback: ResultCallback<*>, request: Request,dialog:LoadingDialog?,context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                if (dialog != null){
                    dialog.stopLoadingDialog()
                }
            }

            // OkHttp calls onResponse for any HTTP status, so error bodies go through the same
            // JSON parsing as successful ones.
            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body into memory and can be called only once per
                // response.
                val string = response.body!!.string()
                try {
                    // A body that does not match callback.mType throws here, and the caller then
                    // gets onError instead of onResponse.
                    val `object` = mG.fromJson<Any>(string, callback.mType)
                    sendSuccessResultCallback(`object`, callback as ResultCallback<Any>)
                } catch (e :Exception){
                    sendFailureStringCallback(request, e, callback)
                    if (dialog != null){
                        dialog.stopLoadingDialog()
                    }
                }
                // stopLoadingDialog checks isShowing, so calling it again after the catch block
                // does nothing.
                if (dialog != null){
                    dialog.stopLoadingDialog()
                }
            }
        })
    }


    private fun deliverResultNoDialog (callback: ResultCallback<*>, request: Request) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            // Parses the body the same way as deliverResult but has no dialog to close.
            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                try {
                    val `object` = mG.fromJson<Any>(string, callback.mType)
                    sendSuccessResultCallback(`object`, callback as ResultCallback<Any>)
                }catch (e: Exception){
                    sendFailureStringCallback(request, e, callback)
                }

            }
        })
    }

//返回值是否为json，反正直接获取string
    private fun deliverResult1 (callback: ResultCallback<*>, request: Request,dialog:LoadingDialog?,context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                if (dialog != null){
                    dialog.stopLoadingDialog()
                }
            }

            // The body is passed on as a String whatever its format, so the callback receives a
            // String regardless of its declared type.
            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()

                try {
                    // The callback itself runs later on the main thread, so this try covers only
                    // the post and not exceptions thrown inside onResponse.
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                }catch (e: Exception){
                    e.printStackTrace()
                }
                if (dialog != null){
                    dialog.stopLoadingDialog()
                }

            }
        })
    }
    private fun deliverResultNo1 (callback: ResultCallback<*>, request: Request,context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()

                try {
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                }catch (e: Exception){
                    sendFailureStringCallback(request, e, callback)
                }

            }
        })
    }
    /**
     * Posts onError to the main thread and passes the request along, so the callback can tell
     * which call failed.
     */
    fun sendFailureStringCallback(request: Request, exception:Exception, callback: ResultCallback<*>) {
        mHandler.post {
            callback.onError(request, exception)
        }
    }

    /**
     * Posts onResponse to the main thread with either the parsed object or the raw string.
     */
    fun sendSuccessResultCallback(`object`: Any, callback: ResultCallback<Any>) {
        mHandler.post {
            callback.onResponse(`object`)
        }
    }
}

/**
 * Shows the dialog at once and returns it so the caller can dismiss it when the call ends;
 * setCancelable(false) stops the back key from closing it.
 */
fun Context.createLoadingDialog(msg: String? = null): LoadingDialog {
    var loadingDialog = LoadingDialog(this, R.style.loadingdialog)
    loadingDialog.setCancelable(false);
    loadingDialog.show()
    // The message is set after show(), so it changes a dialog that is already on screen.
    msg?.let {
        loadingDialog.setLoadMsg(msg)
    }
    return loadingDialog
}

/**
 * An extension on a nullable receiver, so callers can pass a missing dialog; it dismisses only
 * while the dialog is showing, so repeated calls do nothing.
 */
fun LoadingDialog?.stopLoadingDialog(){
    if (this != null && this.isShowing){
        this.dismiss()
    }
}
