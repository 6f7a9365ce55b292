/*
 * Receives the results the WeChat SDK hands back to the app. onCreate sets the layout and passes
 * the launching intent to an API object, with this activity as the handler, so the SDK then calls
 * onResp for responses and onReq for requests. onResp reads the response's error code to pick a
 * branch and its type to pick the message, shows a toast and closes the activity. In every branch
 * except success, a login closes with no message and a share shows that branch's message before
 * closing.
 */
package com.dormerel.fiftytone.utils.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormerel.fiftytone.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Both constants are compared with baseResp.getType(); any other type value matches neither of
     * them.
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private final static int RETURN_MSG_TYPE_SHARE = 2; //分享



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        // The third argument turns on signature checking, and passing this activity as the handler
        // routes the response back to onResp here.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
    }

    /***
     * 发送到微信请求的响应结果
     * @param baseResp 请求发送方法的响应内容
     */
    @Override
    public void onResp(BaseResp baseResp) {

        int type = baseResp.getType();

        // Only a login or a share reaches finish(). Any other type leaves this activity open in
        // every branch.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                // Unlike the other branches, success reaches finish() for every response type,
                // after any toast has been shown.
                finish();
                break;
            // This branch and the error branches below share one pattern: a login closes silently,
            // and a share shows the branch's toast and then closes.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "取消了分享", Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "认证被否决", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //发送失败
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "取消了分享", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //一般错误
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "一般错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this, "其他不可名状的情况", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Incoming requests are ignored, and the activity stays open for them.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }



}
