/*
 * Renders a 100 by 100 CircularImage that holds a solid 50 by 50 bitmap onto an off-screen canvas.
 * The centre pixel must keep the image's opaque colour, while the corner pixels must stay fully
 * transparent (0).
 */
package club.talnetro.instasquare.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircularImageTest {

    // A square CircularImage shows an opaque image inside a circle, corners left transparent.
    @Test
    public void showsImageInCircle() {
        CircularImage view = new CircularImage(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff2060c0);
        view.setImageBitmap(image);
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // The pixels (2,2) and (97,97) lie about 68 px from the centre (50,50), beyond a radius of
        // 50, so they fall outside the circle.
        assertEquals(0xff2060c0, out.getPixel(50, 50));
        assertEquals(0, out.getPixel(2, 2));
        assertEquals(0, out.getPixel(97, 97));
    }
}
