/*
 * Follows the share button on the my tab to InviteFriendsActivity and compares the shown code with
 * the server's invitation_code. It checks that copying puts that code on the clipboard and that
 * the QQ share shows the success toast. It then builds the intent the WeChat SDK reads as a reply,
 * starts WXEntryActivity with it, and expects the same toast and the activity to finish.
 */
package com.dormerel.fiftytone.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormerel.fiftytone.MainActivity;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.activity.share.InviteFriendsActivity;
import com.dormerel.fiftytone.ui.fragment.my.MyFragment;
import com.dormerel.fiftytone.utils.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite friends from the my tab: the user's code shows and copies, QQ share reports back, WeChat's answer closes the
 * entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
    @Test
    public void showsCopiesSharesAndWeChatAnswerCloses() {
        String code = TestSupport.userInfo(TestSupport.signIn("13800001401")).get("invitation_code").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tab(main, R.id.navigation_my, MyFragment.class).view.findViewById(R.id.btn_my_share).performClick();
        // The click only records an intent, so the test builds the invite activity from it itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class, open).setup().get();
        assertEquals(code, TestSupport.text(invite, R.id.tv_copy_code));

        invite.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.ll_share_qq).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // WeChat's answer as the SDK's handleIntent reads it: the response's bundle, WeChat's token and checksum.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK selects the success path in the entry activity.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras that the SDK later reads back.
        resp.toBundle(extras);
        Intent answer = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // Clearing toasts stops the earlier QQ toast from satisfying the check on the WeChat
        // reply.
        ShadowToast.reset();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Finishing shows the entry activity closes itself after handling the reply.
        assertTrue(entry.isFinishing());
    }
}
