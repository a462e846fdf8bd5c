/*
 * Robolectric tests for the square photo editor. open() builds TemplateSquareActivity from an
 * intent that carries either a "uri" string extra or an ACTION_SEND stream. It then polls until
 * the PicViewTouch has a drawable and a laid-out width. The editor and touch fields are
 * overwritten by each open(), so photo(), bg(), drag() and pinch() always act on the most recently
 * opened editor. The tests cover load size and caching, the background list, touch placement, the
 * crop round trip through CropActivity and BitmapIoCache, and the order in which back closes
 * things.
 */
package club.talnetro.instasquare.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.view.PicViewTouch;
import club.talnetro.instasquare.widget.SnapEditView;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import mobi.alriro.halfsticker.widget.ViewSticker;
import mobi.alriro.lib.io.BitmapIoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateSquareActivityTest {

    private TemplateSquareActivity editor;
    private PicViewTouch touch;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * TestSupport.waitFor is polled with the Callable until it returns true. Only then are the
     * photo drawable and view width ready for the size and touch assertions.
     */
    private void open(Intent intent) throws Exception {
        editor = Robolectric.buildActivity(TemplateSquareActivity.class, intent).setup().get();
        touch = (PicViewTouch) editor.findViewById(R.id.bg_view_touch);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return touch.getDrawable() != null && touch.getWidth() > 0;
            }
        });
    }

    private void open(Uri photo) throws Exception {
        open(new Intent().putExtra("uri", photo.toString()));
    }

    /**
     * The photo view is expected to hold a FastBitmapDrawable; any other drawable type would fail
     * the cast.
     */
    private Bitmap photo() {
        return ((FastBitmapDrawable) touch.getDrawable()).getBitmap();
    }

    /**
     * Returns null when the view's BitmapDrawable has no bitmap. A view with no drawable at all
     * would throw a NullPointerException instead, so the null checks near the end of backgrounds()
     * rely on a drawable still being present.
     */
    private Bitmap bg() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bg_image_view)).getDrawable()).getBitmap();
    }

    /**
     * Builds a 1280 by 640 JPEG whose left half is red and whose right half is blue. The file
     * created through TestSupport.photo is overwritten via u.getPath(), which only works for a
     * file uri. The clipRect limits drawColor to x 640 to 1280.
     */
    private static Uri halves() throws Exception {
        Uri u = TestSupport.photo("halves.jpg", 1280, 640, Color.RED);
        Bitmap b = Bitmap.createBitmap(1280, 640, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(640, 0, 1280, 640);
        c.drawColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(u.getPath());
        // Quality 95 keeps the two halves close to pure red and blue; only the seam blurs
        // slightly.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return u;
    }

    // A shared image opens the editor on it; a share without a stream toasts and closes.
    @Test
    public void sharedImage() throws Exception {
        Uri photo = TestSupport.photo("shared.jpg", 300, 200, Color.GREEN);
        // The image arrives as EXTRA_STREAM on a share intent instead of as the "uri" extra.
        open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo));
        assertEquals(300, photo().getWidth());
        // This activity is built directly rather than through open(), because a share without a
        // stream never shows a photo and open() would keep polling.
        TemplateSquareActivity empty = Robolectric.buildActivity(TemplateSquareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup().get();
        assertEquals(empty.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    // The photo loads at the tier's size, is cached and shown over a blur of itself.
    @Test
    public void editorLoad() throws Exception {
        // A 1280 by 640 source scaled to the low tier's 640 px keeps its 2:1 ratio, giving 640 by
        // 320. The cached copy has the same 640 width.
        open(halves());
        Bitmap photo = photo();
        assertEquals(640, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertEquals(640, BitmapIoCache.getBitmap(TemplateSquareActivity.cacheFileName).getWidth());
        Bitmap bg = bg();
        // At the centre, the blurred background mixes the red and blue halves, so both channels
        // exceed 110. The top-left corner lies far from the seam, so its blue stays under 90.
        int mid = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        assertTrue(Color.red(mid) > 110 && Color.blue(mid) > 110);
        assertTrue(Color.blue(bg.getPixel(0, 0)) < 90);
        TestSupport.screenshot(editor.getWindow().getDecorView(), "editor");
    }

    // List items set an asset background, the blur, and the blurred frame with the photo at 0.9.
    @Test
    public void backgrounds() throws Exception {
        open(TestSupport.photo("red.jpg", 400, 400, Color.RED));
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.bg_list_view);
        click(list, 0);
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("bg/img_bg_color01.jpg"));
        Bitmap bg = bg();
        // The asset is shown at half its width, so asset pixel (10,10) lands on background pixel
        // (5,5).
        assertEquals(asset.getWidth() / 2, bg.getWidth());
        assertEquals(asset.getPixel(10, 10), bg.getPixel(5, 5));
        click(list, 1);
        bg = bg();
        // Position 1 gives a blur at the photo's own 400 px width and leaves the photo at scale 1.
        // Position 3 also blurs at 400 but shrinks the photo to 0.9.
        assertEquals(400, bg.getWidth());
        assertEquals(51, Color.green(bg.getPixel(200, 200)), 8);
        assertEquals(1f, touch.getScale(), 0.001f);
        click(list, 3);
        assertEquals(400, bg().getWidth());
        assertEquals(0.9f, touch.getScale(), 0.001f);
        // Without the cached photo the blurs leave no background, not a recycled one.
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "bitmap_io_cache/" + TemplateSquareActivity.cacheFileName).delete());
        // Each round selects the asset background first, so the blur click must replace an
        // existing background. The whole window is drawn before the check, so the view renders
        // whatever the blur left behind.
        for (int blur : new int[]{1, 3}) {
            click(list, 0);
            click(list, blur);
            TestSupport.draw(editor.getWindow().getDecorView());
            assertNull(bg());
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which
     * would throw here. Idling the main looper afterwards runs work the click posted before the
     * test reads the result.
     */
    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Square toggles fill/fit; drags move the photo, a pinch zooms, a release near the centre snaps back.
    @Test
    public void photoPlacement() throws Exception {
        open(TestSupport.photo("wide.jpg", 640, 320, Color.RED));
        // The photo starts in fill mode, covering the whole view. The square button switches to
        // fit: a 640 by 320 photo then spans the full view width and is letterboxed above and
        // below. A second press restores fill.
        RectF view = new RectF(0, 0, touch.getWidth(), touch.getHeight());
        assertTrue(touch.getBitmapRect().contains(view));
        editor.findViewById(R.id.btn_square).performClick();
        RectF fit = touch.getBitmapRect();
        assertTrue(view.contains(fit) && fit.width() == view.width());
        editor.findViewById(R.id.btn_square).performClick();
        assertTrue(touch.getBitmapRect().contains(view));

        // A drag held without release moves the photo by exactly the drag. Releasing after
        // dragging back (-30,-20) ends at the start. A released drag of (10,8) near the centre
        // snaps back to the start. A released drag of (40,0) is kept.
        RectF start = touch.getBitmapRect();
        drag(30, 20, false);
        assertEquals(start.left + 30, touch.getBitmapRect().left, 0.5f);
        assertEquals(start.top + 20, touch.getBitmapRect().top, 0.5f);
        drag(-30, -20, true);
        assertEquals(start.left, touch.getBitmapRect().left, 0.5f);
        drag(10, 8, true);
        assertEquals(start.left, touch.getBitmapRect().left, 0.5f);
        drag(40, 0, true);
        assertEquals(start.left + 40, touch.getBitmapRect().left, 0.5f);

        float width = touch.getBitmapRect().width();
        // The two fingers start 40 px apart (half 20) and move to 80 px apart (half 40). The
        // distance doubles, so the photo's width must double to within 1 px.
        touch.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 20));
        touch.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        touch.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 40));
        assertEquals(2 * width, touch.getBitmapRect().width(), 1f);
    }

    private void drag(float dx, float dy, boolean release) {
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        send(touch, MotionEvent.ACTION_DOWN, x, y);
        send(touch, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        if (release) send(touch, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void send(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Places the two pointers symmetrically about the view's centre, at x minus and plus half. An
     * ACTION_DOWN carries only the first pointer (n is 1), as a gesture starts with one finger.
     * The POINTER_DOWN passed in carries pointer index 1 shifted by ACTION_POINTER_INDEX_SHIFT.
     */
    private MotionEvent pinch(int action, float half) {
        float cx = touch.getWidth() / 2f, cy = touch.getHeight() / 2f;
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            p[i].id = i;
            c[i].x = cx + (i == 0 ? -half : half);
            c[i].y = cy;
        }
        int n = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // The arguments after the pointer count are meta state 0, button state 0, x and y
        // precision 1, device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Crop opens CropActivity on the cache; an edge drag and Enter write a smaller photo the editor shows; back keeps it.
    @Test
    public void crop() throws Exception {
        open(TestSupport.photo("crop.jpg", 400, 400, Color.RED));
        editor.findViewById(R.id.btn_crop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(TemplateSquareActivity.CROP_RESULT, started.requestCode);

        // One CropActivity is built from the intent the editor started to check back, and a second
        // from the same intent to check the crop, so both see the same cache file.
        CropActivity back = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        back.findViewById(R.id.btn_crop_back).performClick();
        assertTrue(back.isFinishing());
        // Back finishes the crop screen without rewriting the cache, which still holds the 400 px
        // photo.
        assertEquals(400, BitmapIoCache.getBitmap(TemplateSquareActivity.cacheFileName).getWidth());

        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        View frame = crop.findViewById(R.id.cropImageView);
        // Runs work posted during setup, so the crop view is ready before the touches arrive.
        idle();
        send(frame, MotionEvent.ACTION_DOWN, 20, 150);
        send(frame, MotionEvent.ACTION_MOVE, 80, 150);
        send(frame, MotionEvent.ACTION_UP, 80, 150);
        TestSupport.screenshot(crop.getWindow().getDecorView(), "crop");
        crop.findViewById(R.id.btn_crop_enter).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return crop.isFinishing();
            }
        });
        // The crop screen finishes with result code 100. That code and its result intent are
        // forwarded to the editor by hand, because the two activities were built separately and
        // are not linked.
        assertEquals(100, shadowOf(crop).getResultCode());
        int w = BitmapIoCache.getBitmap(TemplateSquareActivity.cacheFileName).getWidth();
        assertTrue(w < 400);
        shadowOf(editor).receiveResult(started.intent, 100, shadowOf(crop).getResultIntent());
        // The editor reloads from the cache, so the photo it shows now has the cropped width.
        assertEquals(w, photo().getWidth());
    }

    // Back closes the text editor, then the sticker panel, then asks; Cancel stays, OK ends with 1.
    @Test
    public void leaving() throws Exception {
        open(TestSupport.photo("leave.jpg", 200, 200, Color.RED));
        editor.findViewById(R.id.btn_font).performClick();
        editor.findViewById(R.id.btn_sticker).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back removes only the text editor that FONT opened; the sticker panel opened
        // after it stays.
        editor.dispatchKeyEvent(back);
        assertNull(find(editor.getWindow().getDecorView(), SnapEditView.class));
        assertNotNull(find(editor.getWindow().getDecorView(), ViewSticker.class));
        editor.dispatchKeyEvent(back);
        assertNull(find(editor.getWindow().getDecorView(), ViewSticker.class));
        // Until the third back, the latest dialog exists but is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        editor.dispatchKeyEvent(back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog and keeps the editor open, so another back must ask again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || editor.isFinishing());
        editor.dispatchKeyEvent(back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultCode());
    }

    /**
     * Depth-first search that returns the first view of the class, starting with v itself. The
     * loop condition tests instanceof on every pass, so a plain View skips the loop and yields
     * null.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }
}
