/*
 * Robolectric tests for MediaDbScan and AsyncMediaDbScan, which read image rows from the
 * MediaStore content provider and group them into a MediaBucket keyed by bucket id. Rows are
 * written through the application's content resolver, each pointing at a real photo file, so
 * thumbnails can be decoded from it. The async test records, from inside the listener, whether it
 * ran on the main looper.
 */
package mobi.alriro.photoselector.service;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;

import club.talnetro.instasquare.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaDbScanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each row takes two resolver calls: the insert gives the row uri with bucket and orientation,
     * and the update adds the file path, date and album name. For opaque colours the int is
     * negative, so color % 97 is zero or negative; the assertion rebuilds the same expression.
     */
    private void add(String name, int color, String bucket, int orientation) throws Exception {
        ContentValues v = new ContentValues();
        v.put(ImageColumns.BUCKET_ID, bucket);
        v.put(ImageColumns.ORIENTATION, orientation);
        Uri row = app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        v = new ContentValues();
        v.put(ImageColumns.DATA, TestSupport.photo(name, 200, 100, color).getPath());
        v.put(ImageColumns.DATE_ADDED, 1000L + color % 97);
        v.put(ImageColumns.BUCKET_DISPLAY_NAME, "Album " + bucket);
        app.getContentResolver().update(row, v, null, null);
    }

    // Scan groups rows by bucket id (path order, descending) with their fields; thumbnail is 90x90 of the photo.
    @Test
    public void scanGroupsImagesByBucket() throws Exception {
        // With no rows, the scan gives an empty bucket map, not null.
        assertTrue(new MediaDbScan().scan(app).getBuckets().isEmpty());
        add("DCIM/a.jpg", 0xffff0000, "b1", 90);
        add("DCIM/b.jpg", 0xff0000ff, "b2", 0);
        add("DCIM/c.jpg", 0xff00ff00, "b1", 180);

        MediaBucket bucket = new MediaDbScan().scan(app);
        // Two rows share b1, so there are two keys; in b1, c.jpg comes before a.jpg.
        assertEquals("[b1, b2]", bucket.getBuckets().keySet().toString());
        List<MediaItem> b1 = bucket.getBuckets().get("b1");
        assertEquals(2, b1.size());
        MediaItem c = b1.get(0);
        assertTrue(c.getData().endsWith("DCIM/c.jpg"));
        assertEquals("Album b1", c.getBuketDisplayName());
        assertEquals(180, c.getOrientation());
        assertEquals(1000L + 0xff00ff00 % 97, c.getDateAdded());
        assertTrue(b1.get(1).getData().endsWith("DCIM/a.jpg"));
        assertEquals(90, b1.get(1).getOrientation());

        // The thumbnail is 90x90, and its centre must be near pure green, the colour c.jpg was
        // made with.
        Bitmap thumb = c.getThumbnail(app);
        assertEquals(90, thumb.getWidth());
        assertEquals(90, thumb.getHeight());
        int px = thumb.getPixel(45, 45);
        // The hex form of the pixel is the failure message.
        assertTrue(Integer.toHexString(px), (px >> 16 & 0xff) < 30 && (px >> 8 & 0xff) > 225 && (px & 0xff) < 30);
    }

    // The async scan hands the same bucket to its listener on the main thread.
    @Test
    public void asyncScanDeliversOnMainThread() throws Exception {
        add("DCIM/a.jpg", 0xffff0000, "b1", 0);
        final List<Object> got = new ArrayList<Object>();
        AsyncMediaDbScan scan = new AsyncMediaDbScan(app);
        scan.setOnMediaDbScanListener(new OnMediaDbScanListener() {
            @Override
            public void onMediaDbScanFinish(MediaBucket mediaBucket) {
                // Records whether the callback runs on the main looper, then the bucket it
                // received.
                got.add(Looper.myLooper() == Looper.getMainLooper());
                got.add(mediaBucket);
            }
        });
        // The test waits until the listener has added something to got.
        scan.execute();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        assertEquals(true, got.get(0));
        MediaItem a = ((MediaBucket) got.get(1)).getBuckets().get("b1").get(0);
        assertTrue(a.getData().endsWith("DCIM/a.jpg"));
    }
}
