/*
 * Drives the person centre through a nickname edit, an avatar upload and logout. fromPopup taps
 * the avatar and an item in its menu, and cropFromAlbum feeds an album result to reach the system
 * crop. The tests answer each screen started for a result with receiveResult, and they confirm the
 * avatar by reading it back from the server. A second test runs the avatar paths that yield no
 * image and checks that each one leaves the server avatar and the activity in place.
 */
package com.dormerel.fiftytone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Person centre: nickname edit, avatar upload after the crop, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest {
    @Test
    public void editsNicknameUploadsAvatarAndLogsOut() throws Exception {
        String uid = TestSupport.signIn("13800001201");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity person = controller.get();
        TestSupport.settle();
        assertEquals("13800001201", TestSupport.text(person, R.id.tv_person_mobile));

        person.findViewById(R.id.rl_person_nickname).performClick();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        // Submitting with an empty field toasts and keeps the screen open.
        nick.findViewById(R.id.tv_nickname_sub).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.et_nickname_input)).setText("小樱");
        nick.findViewById(R.id.tv_nickname_sub).performClick();
        TestSupport.settle();
        assertTrue(nick.isFinishing());
        // The new nickname is checked after the screen has gone through pause and resume.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("小樱", TestSupport.text(person, R.id.tv_peron_nickname));

        // Album pick, then the system crop writes Crop.jpg and returns under the crop code.
        String before = TestSupport.userInfo(uid).get("avatar").getAsString();
        ShadowActivity.IntentForResult crop = cropFromAlbum(person);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop writes to the file named in EXTRA_OUTPUT, and an 8 by 8 JPEG is written there
        // in its place.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream stream = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The result is matched to the crop by the intent's request code, and a null data intent
        // is what the screen receives.
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertNotEquals(before, TestSupport.userInfo(uid).get("avatar").getAsString());

        // A second open activity shows that logout finishes every screen, not just this one.
        MedalActivity other = Robolectric.buildActivity(MedalActivity.class).setup().get();
        person.findViewById(R.id.btn_login_out).performClick();
        // After logout, the stored uid is "0".
        assertEquals("0", SharedPreferencesUtils.getUid(person));
        assertTrue(person.isFinishing() && other.isFinishing());
        Intent next = shadowOf(person).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        Field open = ActivityCollector.class.getDeclaredField("activities");
        open.setAccessible(true);
        // The collector's private list, read by reflection, must then hold only the new login
        // screen.
        assertEquals(List.of(login), open.get(ActivityCollector.INSTANCE));
    }

    @Test
    public void avatarStepsThatGiveNoImageSaySoAndLeaveNothingBehind() {
        String uid = TestSupport.signIn("13800001202");
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        TestSupport.settle();
        String before = TestSupport.userInfo(uid).get("avatar").getAsString();

        // The crop app answers OK but wrote nothing into Crop.jpg.
        shadowOf(person).receiveResult(cropFromAlbum(person).intent, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestSupport.userInfo(uid).get("avatar").getAsString());

        // The camera is closed without a photo: no crop, and its empty gallery entry goes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        shadowOf(person.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity.IntentForResult shot = fromPopup(person, R.id.item_pop_camera);
        // The capture intent names the gallery entry the photo would go into.
        Uri entry = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(person).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(person).getNextStartedActivityForResult());
        // Cancelling the camera starts no crop and deletes that entry through the content
        // resolver.
        assertTrue(shadowOf(person.getContentResolver()).getDeletedUris().contains(entry));

        // A photo is taken on a device without a crop app.
        shot = fromPopup(person, R.id.item_pop_camera);
        // With checkActivities on, starting an intent that nothing resolves throws. No crop app is
        // registered, so the crop step hits that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(person).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("没有可裁剪图片的应用", ShadowToast.getTextOfLatestToast());
        assertFalse(person.isFinishing());
    }

    /** Taps the avatar and then item in its menu; returns the screen that this starts for a result. */
    private static ShadowActivity.IntentForResult fromPopup(PersonCenterActivity person, int item) {
        person.findViewById(R.id.rl_person_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // This returns the earliest screen started for a result that has not yet been taken.
        return shadowOf(person).getNextStartedActivityForResult();
    }

    /** Picks a photo from the album; returns the system crop that this starts. */
    private static ShadowActivity.IntentForResult cropFromAlbum(PersonCenterActivity person) {
        ShadowActivity.IntentForResult pick = fromPopup(person, R.id.item_pop_photo);
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return shadowOf(person).getNextStartedActivityForResult();
    }
}
