/*
 * Lets the user pass on an invitation code: by copying it to the clipboard, or as a link to WeChat
 * (chat or timeline) or to QQ. initData reads the code from the intent, puts it on screen and
 * builds the QQ client and its result listener. The click listeners set in initView embed the code
 * in the share URL when they run. Each WeChat share builds its message on a new background thread
 * and registers the WeChat API on that thread just before sending.
 */
package com.dormerel.fiftytone.ui.activity.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_invite_friends.*

class InviteFriendsActivity : BaseKtActivity() {

    // Read when a share button is clicked, not when the listener is attached, so each link uses
    // the code that initData stored.
    private var invitationCode = ""

    // Created once in initData and used only by the QQ share button, with shareListener receiving
    // the share result.
    private var mTencent: Tencent? = null
    private var shareListener: IUiListener? = null

    private lateinit var api: IWXAPI
    private val appId1 = "YOUR_WECHAT_APP_ID"

    // Creates a fresh IWXAPI and registers the app id on every call. Both WeChat paths call this
    // right before sendReq, so api is set whenever it is used.
    internal fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, appId1, true)

        api.registerApp(appId1) // appId:微信开发平台应用的唯一标识
    }

    override fun initView() {
        iv_invite_back.setOnClickListener {
            finish()
        }
        btn_copy.setOnClickListener {
            // Copies the text shown in tv_copy_code, which initData set to the invitation code;
            // "Label" is only the clip description.
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            val mClipData = ClipData.newPlainText("Label", tv_copy_code.text.toString())

            cm.setPrimaryClip(mClipData)

            ToastUtil.showShortToast("复制成功")
        }
        ll_share_wx.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val webPage = WXWebpageObject()
                //分享链接
                webPage.webpageUrl = "http://www.share-host.example/wushiyin_user/userInvitationCodeShare?invitation_code=$invitationCode"
                val msg = WXMediaMessage(webPage)
                // The title, description, thumbnail decoding and send all run off the click
                // thread; only the URL is set before the thread starts.
                val thread = Thread(object : Runnable{
                    override fun run() {
                        msg.title = "快来一起学日语"
                        msg.description = "今川五十音图"
                        val thumbBmp = BitmapFactory.decodeResource(this@InviteFriendsActivity.resources, R.mipmap.ic_launcher)
                        msg.setThumbImage(thumbBmp)
                        val req = SendMessageToWX.Req()

                        // The transaction string tags the request sent to WeChat.
                        req.transaction = "wxWebpageObject"
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneSession // 场景:WXSceneTimeline; 新会话:WXSceneSession; 收藏:WXSceneFavorite
                        registerWeChat(this@InviteFriendsActivity)
                        api.sendReq(req)
                    }

                })
                thread.start()
            }

        })
        // Same flow as the chat share above, except the scene is WXSceneTimeline.
        ll_share_circle.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val webPage = WXWebpageObject()
                //分享链接
                webPage.webpageUrl = "http://www.share-host.example/wushiyin_user/userInvitationCodeShare?invitation_code=$invitationCode"
                val msg = WXMediaMessage(webPage)
                val thread = Thread(object : Runnable{
                    override fun run() {
                        msg.title = "快来一起学日语"
                        msg.description = "今川五十音图"
                        val thumbBmp = BitmapFactory.decodeResource(this@InviteFriendsActivity.resources, R.mipmap.ic_launcher)
                        msg.setThumbImage(thumbBmp)
                        val req = SendMessageToWX.Req()

                        req.transaction = "wxWebpageObject"
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneTimeline // 场景:WXSceneTimeline; 新会话:WXSceneSession; 收藏:WXSceneFavorite
                        registerWeChat(this@InviteFriendsActivity)
                        api.sendReq(req)
                    }

                })
                thread.start()
            }

        })

        // Sends the same invitation URL to QQ with a fixed title, summary and image URL.
        ll_share_qq.setOnClickListener {
            val params = Bundle()
            params.putInt("req_type", 1)
            params.putString("title", "今川五十音App")
            params.putString("summary", "今川五十音App")
            params.putString("targetUrl", "http://www.share-host.example/wushiyin_user/userInvitationCodeShare?invitation_code=$invitationCode")
            params.putString("imageUrl", "http://img.example/word/66302f6fef73ecc80475302f6f6dde8d.png")
            params.putString("appName", "今川五十音")
            mTencent!!.shareToQQ(this, params, shareListener)
        }
    }

    override fun initData() {
        // The !! throws if the activity is started without an invitationCode extra.
        invitationCode = intent.getStringExtra("invitationCode")!!
        tv_copy_code.text = invitationCode

        // createInstance runs only while mTencent is null. Any exception it throws is swallowed,
        // which leaves mTencent null.
        try {
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
            }
        } catch (e: Exception) {
        }
        // Each QQ result (cancel, complete or error) only shows a toast.
        shareListener = object : IUiListener {
            override fun onCancel() {
                ToastUtil.showShortToast("取消分享")
            }

            override fun onComplete(o: Any) {
                ToastUtil.showShortToast("分享成功")
            }

            override fun onError(uiError: UiError) {
                ToastUtil.showShortToast("分享失败")
            }
        }
    }

    override fun setLayout(): Int{
        return R.layout.activity_invite_friends
    }
}
