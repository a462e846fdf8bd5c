/*
 * Robolectric tests that drive HomeActivity from the package's launch intent through its
 * storage-permission answer, its gallery and camera buttons, the results those started activities
 * send back, and the stop and start of its background picture. setUp resets TestSupport's statics
 * and fetches the application. launch() builds the activity and runs it through setup(). home()
 * and sent() make each check see only the activities started by the step just taken.
 * answerStorage() replays the last permission request with one uniform answer, so a test can
 * choose grant or refusal after launch.
 */
package club.talnetro.instasquare.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.TextView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.application.InstaSquareApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test. The assertions below read statics such as the memory-tier flags,
        // which SizeViewTest changes.
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<HomeActivity> launch() {
        // Resolving the real launch intent and checking its component proves the manifest makes
        // HomeActivity the launcher. setup() then takes the activity through create, start and
        // resume, so any request made on start has already happened.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /**
     * Clears whatever the launch itself started, so the first sent() after a click reports that
     * click's start and nothing earlier.
     */
    private ShadowActivity home(HomeActivity home) {
        ShadowActivity sh = shadowOf(home);
        sh.clearNextStartedActivities();
        return sh;
    }

    /**
     * Returns null when nothing was started. Clearing the rest of the queue afterwards means a
     * later assertNull(sent(sh)) proves that only the step in between started nothing.
     */
    private ShadowActivity.IntentForResult sent(ShadowActivity sh) {
        ShadowActivity.IntentForResult r = sh.getNextStartedActivityForResult();
        sh.clearNextStartedActivities();
        return r;
    }

    private Bitmap picture(Activity home) {
        ImageView bg = (ImageView) home.findViewById(R.id.home_bg);
        // A missing drawable gives null, which the stop test relies on. Any drawable that is
        // present is assumed to be a BitmapDrawable.
        return bg.getDrawable() == null ? null : ((BitmapDrawable) bg.getDrawable()).getBitmap();
    }

    /**
     * Every permission in the last request gets the same answer, and the request's own code is
     * passed back so the activity's handler recognises it. For example, a two-permission request
     * answered DENIED becomes {DENIED, DENIED}.
     */
    private void answerStorage(Activity home, int result) {
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, result);
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    // Application start-up, Home's picture and buttons, the storage request; refused closes.
    @Test
    public void startShowsHomeAndClosesWhenStorageRefused() throws Exception {
        assertTrue(app instanceof InstaSquareApplication);
        // Under Robolectric the application must pick the low-memory tier and no other;
        // SizeViewTest shows that this tier gives an image size of 640.
        assertTrue(InstaSquareApplication.isLowMemoryDevice);
        assertFalse(InstaSquareApplication.isMiddleMemoryDevice || InstaSquareApplication.isLargeMemoryDevice);
        assertNotNull(InstaSquareApplication.TextFont);
        HomeActivity home = launch().get();
        Bitmap pic = picture(home);
        // The decoded picture and its frame are checked independently: the bitmap is 160 by 200
        // pixels, while the frame's layout height is 400.
        assertEquals(160, pic.getWidth());
        assertEquals(200, pic.getHeight());
        assertEquals(400, home.findViewById(R.id.home_bg_fl).getLayoutParams().height);
        assertEquals("Gallery", ((TextView) home.findViewById(R.id.btn_home_gallery_fl)).getText().toString());
        assertEquals("Camera", ((TextView) home.findViewById(R.id.btn_home_camera_fl)).getText().toString());
        TestSupport.screenshot(home.getWindow().getDecorView(), "home_screen");
        // No click is needed, because launching alone must already have asked for write access to
        // storage.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A plain refusal, with nothing granted since, must both show the warning and finish Home.
        answerStorage(home, PackageManager.PERMISSION_DENIED);
        assertEquals("square photo needs sufficient permissions to function, please try again.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    // Granted, or granted in the meantime though answered as refused, Home stays open.
    @Test
    public void storageGrantedKeepsHome() throws Exception {
        HomeActivity home = launch().get();
        answerStorage(home, PackageManager.PERMISSION_GRANTED);
        assertFalse(home.isFinishing());
        // A second Home is opened, and the application is then granted storage before the refusal
        // arrives. Home still stays open with no toast, so the outcome follows the permission
        // actually held rather than the results array.
        HomeActivity again = launch().get();
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerStorage(again, PackageManager.PERMISSION_DENIED);
        assertFalse(again.isFinishing());
        // Covers the whole test, including the first launch's granted answer, which must not toast
        // either.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // Jobs 2 and 14: pick opens the editor with the uri; no uri toasts; the editor's confirm reopens the gallery.
    @Test
    public void galleryPickOpensEditorAndConfirmReopensGallery() throws Exception {
        HomeActivity home = launch().get();
        ShadowActivity sh = home(home);
        home.findViewById(R.id.btn_home_gallery_fl).performClick();
        ShadowActivity.IntentForResult pick = sent(sh);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(HomeActivity.SIZE_PICK_IMAGE, pick.requestCode);
        // An OK result whose data intent has no uri shows the warning and starts nothing.
        sh.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        assertNull(sent(sh));
        // A 40 by 30 photo under DCIM supplies a real uri for the pick result.
        Uri uri = TestSupport.photo("DCIM/pick.jpg", 40, 30, 0xff3366cc);
        sh.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult editor = sent(sh);
        assertEquals(TemplateSquareActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(uri.toString(), editor.intent.getStringExtra("uri"));
        assertEquals(HomeActivity.PIC_RESULT, editor.requestCode);
        // PIC_RESULT serves here as the editor's result code, not as RESULT_OK. After a gallery
        // pick it starts a new ACTION_PICK with the same request code.
        sh.receiveResult(editor.intent, HomeActivity.PIC_RESULT, null);
        ShadowActivity.IntentForResult again = sent(sh);
        assertEquals(Intent.ACTION_PICK, again.intent.getAction());
        assertEquals(HomeActivity.SIZE_PICK_IMAGE, again.requestCode);
    }

    // Jobs 3 and 14: camera permission first, then the capture into the FileProvider file; confirm stays on Home.
    @Test
    public void cameraAsksPermissionThenShotOpensEditor() throws Exception {
        HomeActivity home = launch().get();
        ShadowActivity sh = home(home);
        home.findViewById(R.id.btn_home_camera_fl).performClick();
        // Without the camera permission, the first click starts nothing and only requests CAMERA.
        assertNull(sent(sh));
        ShadowActivity.PermissionsRequest req = sh.getLastRequestedPermission();
        assertEquals(HomeActivity.EXTERNAL_STORAGE_REQ_CODE, req.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(req.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // External storage is mounted before the second click because the capture file sits under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.btn_home_camera_fl).performClick();
        ShadowActivity.IntentForResult shot = sent(sh);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(HomeActivity.SIZE_CAMERA_IMAGE, shot.requestCode);
        // This is the path the capture intent is expected to target: a hidden folder under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".tmpb/talnetro_instasquare_camera.jpg");
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals(app.getPackageName(), out.getAuthority());
        // EXTRA_OUTPUT must be a content uri issued by FileProvider under the package-name
        // authority, equal to the one built for that same file.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName(), file), out);
        // An image is written at the capture path before the result arrives, because the OK result
        // carries no data intent. The editor is then given the file uri of that path, not the
        // content uri.
        TestSupport.photo(".tmpb/talnetro_instasquare_camera.jpg", 40, 30, 0xffcc3333);
        sh.receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult editor = sent(sh);
        assertEquals(TemplateSquareActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(file).toString(), editor.intent.getStringExtra("uri"));
        // Unlike the gallery flow, a confirm after a camera shot starts nothing, so reopening
        // depends on where the photo came from.
        sh.receiveResult(editor.intent, HomeActivity.PIC_RESULT, null);
        assertNull(sent(sh));
    }

    // Rule: only RESULT_OK and PIC_RESULT act; a cancel, another code or PIC_RESULT before any pick does nothing.
    @Test
    public void otherResultCodesDoNothing() throws Exception {
        HomeActivity home = launch().get();
        ShadowActivity sh = home(home);
        home.findViewById(R.id.btn_home_gallery_fl).performClick();
        Intent pick = sent(sh).intent;
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        // All three results carry a valid uri: a cancel, an arbitrary code 5, and PIC_RESULT
        // arriving before any editor round trip. None of them may start an activity or toast.
        sh.receiveResult(pick, Activity.RESULT_CANCELED, data);
        sh.receiveResult(pick, 5, data);
        sh.receiveResult(pick, HomeActivity.PIC_RESULT, data);
        assertNull(sent(sh));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // Rule: onStop recycles the picture and onStart loads it again.
    @Test
    public void stopRecyclesPictureAndStartReloadsIt() throws Exception {
        ActivityController<HomeActivity> c = launch();
        Bitmap first = picture(c.get());
        // Pause comes before stop, the same order as the real lifecycle.
        c.pause().stop();
        assertTrue(first.isRecycled());
        // Besides recycling the bitmap, stopping detaches it, so the ImageView holds no drawable.
        assertNull(picture(c.get()));
        // Restart and resume must decode a fresh bitmap, again 160 wide, instead of reusing the
        // recycled one.
        c.restart().resume();
        Bitmap second = picture(c.get());
        assertFalse(second.isRecycled());
        assertEquals(160, second.getWidth());
    }
}
