/*
 * STAND-IN for the QQ open SDK (com.tencent.tauth), which no package registry serves. It holds only
 * what InviteFriendsActivity calls. shareToQQ shares nothing: it checks the share bundle for the keys
 * a link share needs (req_type 1, title, targetUrl) and calls the listener at once, onComplete when
 * they are there, onError naming the first one missing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * This calls the listener at once, while the real SDK opens QQ and reports back later.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        for (String key : new String[]{"req_type", "title", "targetUrl"}) {
            if (!params.containsKey(key) || key.equals("req_type") && params.getInt(key) != 1) {
                listener.onError(new UiError(-6, "missing or wrong " + key));
                return;
            }
        }
        listener.onComplete(new JSONObject());
    }
}
