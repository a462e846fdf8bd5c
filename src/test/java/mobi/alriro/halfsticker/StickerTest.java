/*
 * Robolectric tests for the sticker feature: the sticker panel opened from the square photo
 * editor, StickerHistory's stored usage list, and the pairing of snap sticker pieces with their
 * layout rectangles. The editor test drives real views with clicks and synthetic touch events, and
 * drains the main looper after each step so posted work has run before each assertion. Helpers
 * build StickerRes objects, find a pager page's grid by the name prefix of its first item, and
 * count pixels close to a color. Each test clears statics first, so state left by an earlier test
 * does not leak in.
 */
package mobi.alriro.halfsticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.view.SizeView;
import club.talnetro.instasquare.widget.BottomBarView;
import club.talnetro.instasquare.widget.ImageSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.alriro.halfsticker.resources.manager.StickrAssetsManager;
import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.util.StickerHistory;
import mobi.alriro.halfsticker.widget.ViewSticker;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * The Robolectric application, used by the tests and by the res helper to build resources and
     * read assets and preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // The tests rely on this reset to make StickerHistory.getInstance load again from stored
        // preferences, as stickerHistory checks after its own reset.
        TestSupport.resetStatics();
    }

    @Test // Panel, tabs (History first), add, snap pieces, select/drag/remove, path button
    public void stickersOnThePhoto() throws Exception {
        // Seeds the history with one asset sticker and stores it, then resets statics so the
        // editor's panel must read the history back from storage and not from the in-memory
        // instance.
        StickerHistory.getInstance(ctx).addSticker(res("stickers/emoji2/emoji2_1.png", WBRes.LocationType.ASSERT));
        StickerHistory.getInstance(ctx).putHistory();
        TestSupport.resetStatics();
        // setup runs the editor through create, start and resume on a 400x400 blue photo.
        ActivityController<TemplateSquareActivity> editor = Robolectric.buildActivity(TemplateSquareActivity.class, new Intent()
                .putExtra("uri", TestSupport.photo("s.jpg", 400, 400, Color.BLUE).toString())).setup();
        final TemplateSquareActivity a = editor.get();
        final SizeView size = (SizeView) a.findViewById(R.id.size_view);
        // The photo is loaded before the result exists, so the test waits for a non-null result
        // bitmap before any pixel check.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getResultBitmap() != null;
            }
        });
        a.findViewById(R.id.btn_sticker).performClick();
        idle();
        // The panel is the first child put into sticker_bottom_layout; toor_layout must stay empty
        // while the panel is open.
        ViewSticker panel = (ViewSticker) ((ViewGroup) a.findViewById(R.id.sticker_bottom_layout)).getChildAt(0);
        ViewGroup toor = (ViewGroup) a.findViewById(R.id.toor_layout);
        assertEquals(0, toor.getChildCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.indicator)).getChildAt(0);
        ViewPager pager = (ViewPager) panel.findViewById(R.id.pager);
        // Ten category tabs are expected, and the first must be the history tab, whose icon
        // matches the history banner asset pixel for pixel.
        assertEquals(10, tabs.getChildCount());
        TestSupport.screenshot(a.getWindow().getDecorView(), "sticker_panel");
        Bitmap first = ((BitmapDrawable) ((ImageView) tabs.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(first.sameAs(BitmapFactory.decodeStream(ctx.getAssets().open("banner/img_sticker_history.png"))));
        // The history page exists only because of the seeded entry; history entries carry the
        // "history_" name prefix.
        assertTrue(grid(pager, "history_") != null);
        // Clicking the tab at index 2 must move the pager to page 2, the page whose grid starts
        // with emoji1 stickers.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        GridView emoji = grid(pager, "stickers/emoji1_");
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        idle();
        assertEquals(1, size.getStickerCount());
        // One sticker is added, and more than 5000 result pixels within colour distance 30 of the
        // given colour show it was drawn into the result bitmap.
        assertTrue(count(a.getResultBitmap(), 0xFF8D6E63) > 5000);
        StickerCanvasView canvas = size.getSurfaceView();
        RectF f = canvas.getStickers().get(0).getBounds();
        // A tap at (5,5), outside the sticker's bounds, selects nothing.
        touch(size, 5, 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertNull(canvas.getCurRemoveSticker());
        touch(size, f.centerX(), f.centerY(), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertTrue(((ImageSticker) canvas.getCurRemoveSticker()).isSelect());
        // Drag: down at the centre, then moves to (5,5) and (100,90). Because the drag starts at
        // the centre, the centre must end exactly at the last move point, within 0.01.
        touch(size, f.centerX(), f.centerY(), MotionEvent.ACTION_DOWN);
        touch(size, 5, 5, MotionEvent.ACTION_MOVE);
        touch(size, 100, 90, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        RectF g = canvas.getStickers().get(0).getBounds();
        assertEquals(100, g.centerX(), 0.01);
        assertEquals(90, g.centerY(), 0.01);
        // Select again, then tap the top-right corner of the bounds; that tap removes the sticker,
        // so the count falls to 0.
        touch(size, g.centerX(), g.centerY(), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        touch(size, g.right, g.top, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(0, size.getStickerCount());
        // One click on the first snap item adds all three pieces of that set at once.
        GridView snap = grid(pager, "stickers/imgsnap/");
        snap.performItemClick(snap.getChildAt(0), 0, 0);
        idle();
        assertEquals(3, size.getStickerCount());
        // k maps layout units to pixels: 1.5 times the screen width over 1000. With a width of 320
        // px, k is 0.48, so the piece at (220,40) must sit at left 105.6, top 19.2, with width 72.
        float k = 1.5f * ctx.getResources().getDisplayMetrics().widthPixels / 1000;
        // Left/top pairs of the first snap set's three pieces, the same values snapPairing expects
        // for snap_a.
        int[] places = {20, 20, 220, 40, 120, 260};
        for (int i = 0; i < 3; i++) {
            RectF r = canvas.getStickers().get(i).getBounds();
            assertEquals(places[2 * i] * k, r.left, 0.5);
            assertEquals(places[2 * i + 1] * k, r.top, 0.5);
            assertEquals(150 * k, r.width(), 0.5);
        }
        // The path button closes the panel: sticker_bottom_layout empties and a BottomBarView
        // appears in toor_layout.
        panel.findViewById(R.id.btn_sticker_path).performClick();
        idle();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.sticker_bottom_layout)).getChildCount());
        assertTrue(toor.getChildAt(0) instanceof BottomBarView);
        // Recreated with the panel open, the pages the system restores keep their category.
        a.findViewById(R.id.btn_sticker).performClick();
        idle();
        for (Fragment page : editor.recreate().get().getSupportFragmentManager().getFragments()) {
            assertTrue(((GridView) page.getView()).getCount() > 0);
        }
    }

    @Test // Most used first, counts saved, missing files and assets pruned on load
    public void stickerHistory() throws Exception {
        // The shared history instance; all adds below go through it.
        StickerHistory h = StickerHistory.getInstance(ctx);
        StickerRes once = res("stickers/emoji1/emoji1_1.png", WBRes.LocationType.ASSERT);
        StickerRes twice = res("stickers/tag/tag_1.png", WBRes.LocationType.ASSERT);
        // Two real cache files: kept stays, gone is deleted before reload so the loader must drop
        // it.
        File kept = new File(ctx.getCacheDir(), "kept.png");
        File gone = new File(ctx.getCacheDir(), "gone.png");
        assertTrue(kept.createNewFile() && gone.createNewFile());
        // Six adds: once, twice twice, both cache files and an asset path with no file behind it.
        for (StickerRes r : new StickerRes[]{once, twice, twice, res(kept.getPath(), WBRes.LocationType.CACHE),
                res(gone.getPath(), WBRes.LocationType.CACHE), res("stickers/none.png", WBRes.LocationType.ASSERT)}) {
            h.addSticker(r);
        }
        // Re-adding the first listed entry, and adding twice again, still leaves five distinct
        // entries, so a repeat raises a count instead of adding a row. The twice-added tag sorts
        // first and its name gains the "history_" prefix.
        h.addSticker(h.getStickerResHistory().get(0));
        List<StickerRes> list = h.getStickerResHistory();
        assertEquals(5, list.size());
        assertEquals("history_" + twice.getName(), list.get(0).getName());
        h.removeSticker(once);
        // After once is removed and the list is saved, one stored value is "2", the use count of
        // the tag sticker.
        h.putHistory();
        assertTrue(ctx.getSharedPreferences("half_sticker_history", 0).getAll().containsValue("2"));
        // After deleting gone and reloading, only the tag and kept remain: the missing cache file
        // and the absent asset are pruned. Storage is rewritten to two entries as well.
        assertTrue(gone.delete());
        TestSupport.resetStatics();
        list = StickerHistory.getInstance(ctx).getStickerResHistory();
        assertEquals(2, list.size());
        assertEquals(twice.getImageFileName(), list.get(0).getImageFileName());
        assertEquals(kept.getPath(), list.get(1).getImageFileName());
        assertEquals(2, ctx.getSharedPreferences("half_sticker_history", 0).getAll().size());
    }

    @Test // Rule: the s-th imgsnap folder's pieces take the s-th layout's rects, in order
    public void snapPairing() {
        // The SNAP manager lists one group per imgsnap folder; getResList(s) gives that folder's
        // pieces with their location rects.
        StickrAssetsManager m = new StickrAssetsManager(ctx, StickerTypeEnum.SNAP);
        StringBuilder b = new StringBuilder();
        for (int s = 0; s < m.getCount(); s++) {
            for (StickerRes r : m.getResList(s)) {
                // substring(17) drops the 17-character "stickers/imgsnap/" prefix; rect left and
                // top are cut to int before printing.
                b.append(r.getImageFileName().substring(17)).append('@').append((int) r.getLocationRect().left)
                        .append(',').append((int) r.getLocationRect().top).append(' ');
            }
        }
        assertEquals("snap_a/piece_1.png@20,20 snap_a/piece_2.png@220,40 snap_a/piece_3.png@120,260 "
                + "snap_b/piece_1.png@40,60 snap_b/piece_2.png@250,60 snap_c/piece_1.png@30,30 "
                + "snap_c/piece_2.png@150,150 snap_c/piece_3.png@270,270 ", b.toString());
    }

    /**
     * Each action becomes its own MotionEvent at the same point with a fresh timestamp, so one
     * call can send a whole tap. The event is recycled after dispatch and the looper is drained
     * before the next action.
     */
    private static void touch(View v, float x, float y, int... actions) {
        for (int action : actions) {
            long t = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            idle();
        }
    }

    private static String name(GridView g) {
        // A grid item may be a list of resources, as for a set of pieces, and then its first
        // element gives the name.
        Object o = g.getAdapter().getItem(0);
        if (o instanceof List) o = ((List<?>) o).get(0);
        return ((WBRes) o).getName();
    }

    /**
     * Searches only the pages the pager has attached as children; returns null when none matches,
     * which the history check relies on.
     */
    private static GridView grid(ViewGroup pager, String prefix) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.gridView);
            if (name(g).startsWith(prefix)) return g;
        }
        return null;
    }

    /**
     * Counts pixels whose summed absolute RGB difference from color is below 30; alpha is ignored.
     * A pixel off by 3 in red alone counts, one off by 10 in each channel does not.
     */
    private static int count(Bitmap b, int color) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : px) {
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                    + Math.abs(Color.blue(p) - Color.blue(color)) < 30) n++;
        }
        return n;
    }

    /**
     * The name is the path with slashes turned to underscores, so "stickers/tag/tag_1.png" becomes
     * "stickers_tag_tag_1.png". Icon and image both use the same path and location type.
     */
    private StickerRes res(String path, WBRes.LocationType type) {
        StickerRes r = new StickerRes();
        r.setContext(ctx);
        r.setName(path.replace('/', '_'));
        r.setIconFileName(path);
        r.setImageFileName(path);
        r.setIconType(type);
        r.setImageType(type);
        return r;
    }

    private static void idle() {
        // Runs every task that is due on the main looper, so clicks and touches that post work
        // complete before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
