/*
 * Robolectric tests for ShareActivity and the editor's share, save and ad paths. editor opens
 * TemplateSquareActivity on a 400x300 red photo and waits for its result bitmap; share caches a
 * 64x64 bitmap of the given colour as the square result, unless the colour is 0, and opens
 * ShareActivity for "square". open waits for the first toast, shown after ShareActivity's save
 * attempt, and click performs a click, drains the looper and returns the intent started, or null.
 * Packages added to the shadow package manager control which share apps count as installed.
 */
package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.activity.CropActivity;
import club.talnetro.instasquare.activity.HomeActivity;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.application.InstaSquareApplication;
import club.talnetro.instasquare.widget.ClipHistoryLayout;
import club.talnetro.instasquare.widget.SaveDoneLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reflection helper for private fields, used to read AdView's ad size and ShareActivity's
     * interstitial.
     */
    private static java.lang.reflect.Field field(Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private TemplateSquareActivity editor() throws Exception {
        Intent i = new Intent(app, TemplateSquareActivity.class)
                .putExtra("uri", TestSupport.photo("p.jpg", 400, 300, Color.RED).toString());
        final TemplateSquareActivity a = Robolectric.buildActivity(TemplateSquareActivity.class, i).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getResultBitmap() != null;
            }
        });
        return a;
    }

    private ActivityController<ShareActivity> share(int color) throws Exception {
        // A colour of 0 skips caching, leaving no result to save; the failed-save test depends on
        // this.
        if (color != 0) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            BitmapIoCache.putRGB("result_square_photo.jpg", b);
        }
        return open(new Intent(app, ShareActivity.class).putExtra("Activity", "square"));
    }

    private ActivityController<ShareActivity> open(Intent intent) throws Exception {
        // The toast is reset first, so the wait below ends only on a toast from this activity.
        ShadowToast.reset();
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return c;
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns; null means the click started
        // nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private void install(String... pkgs) {
        for (String p : pkgs) {
            // A PackageInfo with only the package name is enough for the app to treat the package
            // as installed.
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void assertSentTo(Intent sent, String pkg) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image must be a content uri under the app's pictures path.
        assertTrue(stream.toString().startsWith("content://club.talnetro.instasquare/pictures/"));
    }

    // Editor share button renders, caches, runs the overlay wheel and opens ShareActivity, which saves.
    @Test
    public void saveRendersCachesAndSavesToPictures() throws Exception {
        TemplateSquareActivity ed = editor();
        // The click renders and caches the 640x640 result at once; the cache is read right after.
        ed.findViewById(R.id.btn_share).performClick();
        Bitmap cached = BitmapIoCache.getBitmapFromRGB("result_square_photo.jpg");
        assertEquals(640, cached.getWidth());
        assertEquals(640, cached.getHeight());
        ViewGroup root = (ViewGroup) ed.findViewById(R.id.root_layout);
        // The save overlay is added as the last child of the root layout.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        assertTrue(overlay instanceof SaveDoneLayout);
        TestSupport.screenshot(ed.getWindow().getDecorView(), "save_overlay");
        View wheel = overlay.findViewById(R.id.progress_wheel);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        Intent next = null;
        // Up to 200 steps of 100 ms, 20 s of simulated time, each drawing the wheel, until the
        // editor has started the next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            wheel.draw(canvas);
            next = shadowOf(ed).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Opening ShareActivity with the captured intent runs the save.
        ShareActivity sh = open(next).get();
        // Exactly one jpg lands in Pictures/squarephoto, 640 wide, with a red centre from the red
        // source photo.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "squarephoto");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(640, out.getWidth());
        int px = out.getPixel(320, 320);
        assertTrue(Color.red(px) > 220 && Color.green(px) < 40 && Color.blue(px) < 40);
        // The success toast is the save_completed text, a newline and the saved file path.
        assertEquals(app.getString(R.string.save_completed) + "\n" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, sh.findViewById(R.id.btn_save_home).getVisibility());
        assertEquals(View.VISIBLE, sh.findViewById(R.id.save_image_mask).getVisibility());
        TestSupport.screenshot(sh.getWindow().getDecorView(), "share");
    }

    // No cached result -> failed-save toast, sharing stays off.
    @Test
    public void failedSaveToastsAndKeepsSharingOff() throws Exception {
        // Share apps are installed first, so a click that starts nothing can't be blamed on a
        // missing app.
        install("com.facebook.katana", "com.instagram.android");
        ShareActivity sh = share(0).get();
        assertEquals(app.getString(R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());
        // With no saved file, every share button and the image mask start nothing and show no
        // dialog.
        for (int id : new int[]{R.id.btn_share_ins, R.id.btn_share_facebook, R.id.btn_share_mail, R.id.btn_share_more, R.id.save_image_mask}) {
            assertNull(click(sh, id));
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, sh.findViewById(R.id.btn_save_home).getVisibility());
    }

    // Every share target of the share screen, the Other panel and viewing the image.
    @Test
    public void shareTargets() throws Exception {
        ShareActivity sh = share(Color.BLUE).get();
        // With no apps installed, this button opens a uri ending in the app's package id.
        assertTrue(click(sh, R.id.btn_share_facebook).getData().toString().endsWith("id=com.facebook.katana"));
        install("com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.whatsapp");
        // The first button opens a caption dialog instead of sending; its copy button puts the
        // caption on the clipboard and then sends to the app.
        sh.findViewById(R.id.btn_share_ins).performClick();
        ShareCopyDialog dialog = (ShareCopyDialog) ShadowDialog.getLatestDialog();
        TestSupport.screenshot(dialog.getWindow().getDecorView(), "caption_dialog");
        String caption = ((EditText) dialog.findViewById(R.id.copy_edit_text)).getText().toString();
        dialog.findViewById(R.id.copy_button).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(caption, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertSentTo(shadowOf(sh).getNextStartedActivity(), "com.instagram.android");
        // Each remaining button sends straight to its app's package.
        assertSentTo(click(sh, R.id.btn_share_facebook), "com.facebook.katana");
        assertSentTo(click(sh, R.id.btn_share_messenger), "com.facebook.orca");
        assertSentTo(click(sh, R.id.btn_share_twitter), "com.twitter.android");
        assertSentTo(click(sh, R.id.btn_share_whatsapptop), "com.whatsapp");
        // Mail is a chooser wrapping ACTION_SEND_MULTIPLE; more is a chooser wrapping an
        // ACTION_SEND with no package.
        Intent mail = click(sh, R.id.btn_share_mail);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent more = click(sh, R.id.btn_share_more);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertSentTo((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT), null);
        View other = sh.findViewById(R.id.other_bg);
        // The Other button shows the other_bg panel; a click on the panel hides it again.
        click(sh, R.id.btn_share_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        TestSupport.screenshot(sh.getWindow().getDecorView(), "share_other");
        other.performClick();
        assertEquals(View.GONE, other.getVisibility());
        // The image mask opens the saved image for viewing through a content uri.
        Intent view = click(sh, R.id.save_image_mask);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
    }

    // The editor's Instagram button follows the "hashtag" preference.
    @Test
    public void editorInstagramFollowsHashtagPreference() throws Exception {
        install("com.instagram.android");
        TemplateSquareActivity ed = editor();
        // null leaves the preference unset. Both unset and "y" show ShareCopyDialog2 and start
        // nothing; only "n" sends directly. Each dialog is dismissed so the next pass gets a fresh
        // one.
        for (String tag : Arrays.asList(null, "y", "n")) {
            if (tag != null) PreferencesUtil.save(ed, "sysconfig", "hashtag", tag);
            Intent sent = click(ed, R.id.btn_share_ins);
            if ("n".equals(tag)) {
                assertSentTo(sent, "com.instagram.android");
            } else {
                assertNull(sent);
                assertTrue(ShadowDialog.getLatestDialog() instanceof ShareCopyDialog2);
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    // The caption dialog's history lists recent captions; a pick reopens the dialog; destroy stores them.
    @Test
    public void captionHistory() throws Exception {
        ActivityController<ShareActivity> c = share(Color.BLUE);
        ShareActivity sh = c.get();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is set before the dialog opens; opening it appends the clipboard text
        // after the default caption in stringList.
        cm.setPrimaryClip(android.content.ClipData.newPlainText("t", "my caption"));
        click(sh, R.id.btn_share_ins);
        String def = InstaSquareApplication.stringList.get(0);
        assertEquals(Arrays.asList(def, "my caption"), InstaSquareApplication.stringList);
        // The history layout is added as the last child of the share screen's root.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clipHistory).performClick();
        ViewGroup root = (ViewGroup) sh.findViewById(R.id.root_layout);
        View history = root.getChildAt(root.getChildCount() - 1);
        assertTrue(history instanceof ClipHistoryLayout);
        TestSupport.screenshot(sh.getWindow().getDecorView(), "clip_history");
        RecyclerView list = (RecyclerView) history.findViewById(R.id.clip_list);
        // Picking the second row removes the layout within 300 ms and reopens the dialog holding
        // that caption.
        list.getChildAt(1).findViewById(R.id.txt_clip_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(history.getParent());
        ShareCopyDialog again = (ShareCopyDialog) ShadowDialog.getLatestDialog();
        assertEquals("my caption", ((EditText) again.findViewById(R.id.copy_edit_text)).getText().toString());
        again.findViewById(R.id.btn_clipHistory).performClick();
        // The back button saves stringList to the "clip" preferences, one entry per index key.
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.btn_clip_back).performClick();
        assertEquals(def, PreferencesUtil.get(app, "clip", "0"));
        assertEquals("my caption", PreferencesUtil.get(app, "clip", "1"));
        // A caption added after that is stored only when the activity is destroyed, at key "2".
        InstaSquareApplication.stringList.add("later");
        c.pause().stop().destroy();
        assertEquals("later", PreferencesUtil.get(app, "clip", "2"));
    }

    // Home starts HomeActivity when none lives and finishes the editor and the crop screen.
    @Test
    public void homeClosesEditingScreens() throws Exception {
        // The editor is only created, on a uri with no file, and the crop screen is created too,
        // so both are live activities.
        Activity ed = Robolectric.buildActivity(TemplateSquareActivity.class,
                new Intent().putExtra("uri", "file:///none.jpg")).create().get();
        Activity crop = Robolectric.buildActivity(CropActivity.class).create().get();
        ShareActivity sh = share(Color.BLUE).get();
        // With no HomeActivity alive, home starts one and finishes the share screen, the editor
        // and the crop screen.
        Intent home = click(sh, R.id.btn_save_home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(sh.isFinishing() && ed.isFinishing() && crop.isFinishing());
        // Once a HomeActivity exists, home starts nothing.
        Robolectric.buildActivity(HomeActivity.class).create();
        ShareActivity again = share(Color.BLUE).get();
        assertNull(click(again, R.id.btn_save_home));
    }

    // Online with a WebView the editor and share screen add AdViews that fail quietly; offline none.
    @Test
    public void adsOnlineOnly() throws Exception {
        // The WebView feature and a current WebView package let ad views be built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        TemplateSquareActivity ed = editor();
        View banner = ((ViewGroup) ed.findViewById(R.id.square_ad)).getChildAt(0);
        // The editor shows a 320x50 banner, read from AdView's private adSize.
        assertEquals("320x50", String.valueOf(field(AdView.class, "adSize").get(banner)));
        ShareActivity sh = share(Color.BLUE).get();
        // The share window is drawn once before its ad slot is checked.
        TestSupport.draw(sh.getWindow().getDecorView());
        FrameLayout slot = (FrameLayout) sh.findViewById(R.id.admob_ad);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(field(ShareActivity.class, "admobInterstitialAd").get(sh) != null);
        // The share screen's slot is visible, holds a 300x250 AdView and has an interstitial set.
        assertEquals("300x250", String.valueOf(field(AdView.class, "adSize").get(slot.getChildAt(0))));
        // A null active network puts the device offline; the editor and share screens then add no
        // AdView and no interstitial.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        ed = editor();
        assertEquals(0, ((ViewGroup) ed.findViewById(R.id.square_ad)).getChildCount());
        sh = share(Color.BLUE).get();
        TestSupport.draw(sh.getWindow().getDecorView());
        assertEquals(0, ((ViewGroup) sh.findViewById(R.id.admob_ad)).getChildCount());
        assertNull(field(ShareActivity.class, "admobInterstitialAd").get(sh));
    }

}
