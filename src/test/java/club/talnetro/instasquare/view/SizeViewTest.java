/*
 * Tests SizeView on a fresh plain Activity, measured exactly to 300 by 300 pixels, for how it
 * composes the final square image and how it builds shadowed and bordered bitmaps. They also check
 * the background list in BgImageManager and the image-size and small-screen rules in SysConfig,
 * which read static memory flags that setUp resets. layout() has to run again after stickers or
 * captions are added, so those children have positions before a result is rendered.
 */
package club.talnetro.instasquare.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.activity.SysConfig;
import club.talnetro.instasquare.application.InstaSquareApplication;
import club.talnetro.instasquare.manager.BgImageManager;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SizeViewTest {

    private SizeView view;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The view is created in code with a null attribute set, outside any layout file.
        view = new SizeView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        layout();
    }

    /**
     * Both dimensions are EXACTLY 300, so a 600 px result is exactly twice the view's coordinates.
     */
    private void layout() {
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 300, 300);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    // Rule: the result is width square: stretched background, photo by the view matrix, stickers and captions above; no photo stops after the background; out of memory, it falls back to 50.
    @Test
    public void resultLayers() {
        view.setBgImageBitmap(solid(10, 10, Color.GREEN));
        view.addSticker(solid(30, 30, Color.BLUE), 250, 90);
        view.addSnapText("Hi");
        layout();
        // Without a photo, the result shows green both at the sticker's scaled spot (500,180) and
        // at the caption row (10,300).
        Bitmap bare = view.getResultBitmap(600);
        assertEquals(600, bare.getWidth());
        assertEquals(Color.GREEN, bare.getPixel(500, 180));
        assertEquals(Color.GREEN, bare.getPixel(10, 300));

        // A 100 by 50 photo fitted to the 300 px view becomes 300 by 150, at y 75 to 225. Doubled
        // to 600, red covers y 150 to 450, so rows 160 and 440 are red and rows 140 and 460 show
        // the green background.
        view.setImageCenterBitmap(solid(100, 50, Color.RED));
        view.changeDisplayType();
        Bitmap r = view.getResultBitmap(600);
        assertEquals(600, r.getHeight());
        assertEquals(Color.GREEN, r.getPixel(300, 140));
        assertEquals(Color.RED, r.getPixel(10, 160));
        assertEquals(Color.RED, r.getPixel(10, 440));
        assertEquals(Color.GREEN, r.getPixel(10, 460));
        // The sticker added at (250,90) in view coordinates appears at (500,180) in the doubled
        // result.
        assertEquals(Color.BLUE, r.getPixel(500, 180));
        // The caption's pixel at the centre row has no green, and its red is darkened below 120,
        // while the photo under it is pure red.
        int caption = r.getPixel(10, 300);
        assertTrue(Color.red(caption) < 120 && Color.green(caption) == 0);
        // A 2,000,000 px square of ARGB pixels is far beyond any heap, which forces the fallback
        // path.
        assertEquals(50, view.getResultBitmap(2000000).getWidth());
    }

    // setShadow keeps the long side and pads the other, setBorder keeps the size with a 3dp edge.
    @Test
    public void shadowAndBorder() {
        // A 600 by 800 input keeps its 800 height and becomes 601 wide. At x = 1 the shadow is a
        // partly transparent pixel with no red, and the red photo starts by x = 3. The shadowed
        // bitmap also becomes the drawable of the view's PicViewTouch.
        Bitmap shadow = view.setShadow(solid(600, 800, Color.RED), Color.BLACK);
        assertEquals(601, shadow.getWidth());
        assertEquals(800, shadow.getHeight());
        int edge = shadow.getPixel(1, 400);
        assertTrue(Color.alpha(edge) > 0 && Color.alpha(edge) < 255 && Color.red(edge) == 0);
        assertEquals(Color.RED, shadow.getPixel(3, 400));
        assertEquals(shadow, ((FastBitmapDrawable) ((PicViewTouch) view.findViewById(R.id.bg_view_touch)).getDrawable()).getBitmap());
        // A landscape 800 by 600 input pads the height instead, to 601.
        Bitmap wide = view.setShadow(solid(800, 600, Color.RED), Color.BLACK);
        assertEquals(601, wide.getHeight());
        // The border keeps 600 by 800. Blue fills x 0 to 2 and red starts at x 3; at the bottom,
        // row 797 is blue because 800 minus 3 is 797.
        Bitmap border = view.setBorder(solid(600, 800, Color.RED), Color.BLUE);
        assertEquals(600, border.getWidth());
        assertEquals(800, border.getHeight());
        assertEquals(Color.BLUE, border.getPixel(2, 400));
        assertEquals(Color.RED, border.getPixel(3, 400));
        assertEquals(Color.BLUE, border.getPixel(300, 797));
    }

    // Rules: backgrounds come in list order with bg_14 and bg_15 early; an unknown name gives null.
    @Test
    public void backgroundList() {
        BgImageManager m = BgImageManager.getSingletonManager(RuntimeEnvironment.getApplication());
        // There are 26 entries. Lookup by name matches lookup by index: bg_26 is entry 25.
        assertEquals(26, m.getCount());
        String[] names = {"bg_1", "bg_14", "bg_2", "bg_15", "bg_3"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], m.getRes(i).getName());
        assertEquals(m.getRes(25), m.getRes("bg_26"));
        assertNull(m.getRes("bg_27"));
    }

    // Rules: the image size follows the memory flags; a screen up to 480 px wide is small.
    @Test
    public void sysConfig() {
        // With the flags as reset (low memory), the size is 640. Middle alone gives 800. With low
        // and middle both false and large left as reset, it gives 960.
        assertEquals(640, SysConfig.getImageQuality());
        InstaSquareApplication.isLowMemoryDevice = false;
        InstaSquareApplication.isMiddleMemoryDevice = true;
        assertEquals(800, SysConfig.getImageQuality());
        InstaSquareApplication.isMiddleMemoryDevice = false;
        assertEquals(960, SysConfig.getImageQuality());
        // At mdpi one dp is one pixel, so 480 dp is the inclusive upper limit and 481 is not
        // small.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        assertTrue(SysConfig.isMinScreen());
        RuntimeEnvironment.setQualifiers("w481dp-h800dp-mdpi");
        assertFalse(SysConfig.isMinScreen());
    }
}
