package com.dormerel.fiftytone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.base.ActivityCollector;
import com.dormerel.fiftytone.ui.activity.login.LoginActivity;
import com.dormerel.fiftytone.ui.activity.medal.MedalActivity;
import com.dormerel.fiftytone.ui.activity.person.NickNameActivity;
import com.dormerel.fiftytone.ui.activity.person.PersonCenterActivity;
import com.dormerel.fiftytone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Person centre: nickname edit, avatar upload after the crop, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
    @Test
    public void editsNicknameUploadsAvatarAndLogsOut() throws Exception {
        String uid = TestSupport.signIn("13800001201");
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity person = controller.get();
        TestSupport.settle();
        assertEquals("13800001201", TestSupport.text(person, R.id.tv_person_mobile));

        person.findViewById(R.id.rl_person_nickname).performClick();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        nick.findViewById(R.id.tv_nickname_sub).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.et_nickname_input)).setText("小樱");
        nick.findViewById(R.id.tv_nickname_sub).performClick();
        TestSupport.settle();
        assertTrue(nick.isFinishing());
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("小樱", TestSupport.text(person, R.id.tv_peron_nickname));

        // Album pick, then the system crop writes Crop.jpg and returns under the crop code.
        String before = TestSupport.userInfo(uid).get("avatar").getAsString();
        person.findViewById(R.id.rl_person_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_pop_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream stream = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertNotEquals(before, TestSupport.userInfo(uid).get("avatar").getAsString());

        MedalActivity other = Robolectric.buildActivity(MedalActivity.class).setup().get();
        person.findViewById(R.id.btn_login_out).performClick();
        assertEquals("0", SharedPreferencesUtils.getUid(person));
        assertTrue(person.isFinishing() && other.isFinishing());
        Intent next = shadowOf(person).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        Field open = ActivityCollector.class.getDeclaredField("activities");
        open.setAccessible(true);
        assertEquals(List.of(login), open.get(ActivityCollector.INSTANCE));
    }
}
