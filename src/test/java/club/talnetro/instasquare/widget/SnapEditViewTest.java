/*
 * captions() runs the caption flow inside a real TemplateSquareActivity. FONT appends a
 * SnapEditView to the root layout, and OK moves the text into DragSnapView as a TextView whose tag
 * is the seek bar's alpha. The caption then shows in the result image, a double tap reopens the
 * editor with its text, and an emptied OK removes it. doneBranches() uses SnapEditView alone with
 * a logging listener to pin which callback each of four cases reaches and with which alpha.
 */
package club.talnetro.instasquare.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.view.DragSnapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnapEditViewTest {

    @Before
    public void reset() throws Exception {
        TestSupport.resetStatics();
    }

    @Test // FONT opens the editor, OK adds a drawn caption, a double tap edits it, emptied it goes
    public void captions() throws Exception {
        // The editor is ready once getResultBitmap returns non-null. The white photo means any
        // dark pixels later can only come from the caption.
        final TemplateSquareActivity a = Robolectric.buildActivity(TemplateSquareActivity.class, new Intent()
                .putExtra("uri", TestSupport.photo("c.jpg", 400, 400, Color.WHITE).toString())).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getResultBitmap() != null;
            }
        });
        ViewGroup root = (ViewGroup) a.findViewById(R.id.root_layout);
        DragSnapView snaps = (DragSnapView) a.findViewById(R.id.drag_snap_view);
        a.findViewById(R.id.btn_font).performClick();
        idle();
        // The text editor is expected to be appended as the root layout's last child.
        SnapEditView edit = (SnapEditView) root.getChildAt(root.getChildCount() - 1);
        SeekBar bar = (SeekBar) edit.findViewById(R.id.snap_seekbar);
        assertEquals(170, bar.getProgress());
        bar.setProgress(220);
        ((EditText) edit.findViewById(R.id.edit_tag_text)).setText("Hello");
        TestSupport.screenshot(a.getWindow().getDecorView(), "text_editor");
        edit.findViewById(R.id.snap_edit_ok).performClick();
        idle();
        assertNull(edit.getParent());
        TextView caption = (TextView) snaps.getChildAt(0);
        assertEquals("Hello", caption.getText().toString());
        // assertEquals boxes 220 and compares objects, so the tag must be an Integer holding the
        // chosen alpha.
        assertEquals(220, caption.getTag());
        Bitmap out = a.getResultBitmap();
        // More than half of the middle row is dark while row 5 has no dark pixels, showing the
        // caption was drawn into the result around the centre.
        assertTrue(dark(out, out.getHeight() / 2) > out.getWidth() / 2);
        assertEquals(0, dark(out, 5));
        View size = a.findViewById(R.id.size_view);
        // The taps aim at the centre of the caption's layout box.
        float x = caption.getLeft() + caption.getWidth() / 2f, y = caption.getTop() + caption.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events at 0, 60, 120 and 180 ms form two taps, inside Android's double-tap timeout. Each
        // event is recycled after dispatch because obtain takes it from a shared pool.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0);
            size.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        edit = (SnapEditView) root.getChildAt(root.getChildCount() - 1);
        EditText text = (EditText) edit.findViewById(R.id.edit_tag_text);
        assertEquals("Hello", text.getText().toString());
        text.setText("");
        edit.findViewById(R.id.snap_edit_ok).performClick();
        idle();
        assertEquals(0, snaps.getChildCount());
        assertNull(edit.getParent());
    }

    @Test // Rule: done branches (new text, new empty, selected edited, selected emptied); alpha from the tag
    public void doneBranches() {
        final StringBuilder log = new StringBuilder();
        final TextView selected = new TextView(RuntimeEnvironment.getApplication());
        selected.setText("old");
        selected.setTag(90);
        SnapEditView.SnapEditListener listener = new SnapEditView.SnapEditListener() {
            public void doneEdit(CharSequence c, int alpha) {
                log.append("done ").append(c).append(' ').append(alpha).append(';');
            }

            public void changeText(int alpha) {
                log.append("change ").append(alpha).append(' ').append(selected.getText()).append(';');
            }

            public void remove() {
                log.append("remove;");
            }
        };
        // Cases 0 and 1 edit new text. Cases 2 and 3 first select a caption tagged 90, which must
        // set both the alpha and the seek bar to 90.
        String[] texts = {"new", "", "edited", ""};
        for (int i = 0; i < 4; i++) {
            SnapEditView v = new SnapEditView(RuntimeEnvironment.getApplication());
            v.setListener(listener);
            assertEquals(170, v.getSelectSnapAlpha());
            if (i >= 2) {
                v.setSelectText(selected);
                assertEquals(90, v.getSelectSnapAlpha());
                assertEquals(90, ((SeekBar) v.findViewById(R.id.snap_seekbar)).getProgress());
            }
            ((EditText) v.findViewById(R.id.edit_tag_text)).setText(texts[i]);
            v.findViewById(R.id.snap_edit_ok).performClick();
        }
        // Trace: "new" gives doneEdit at 170. New empty text gives changeText at 170, with the
        // selected view still reading "old". An edited selection gives changeText at 90, after
        // "edited" is already written into the selected view. An emptied selection gives remove.
        assertEquals("done new 170;change 170 old;change 90 edited;remove;", log.toString());
    }

    /**
     * Counts the pixels on row y whose red is below 128. White is 255 in red, so only the
     * caption's darker pixels count.
     */
    private static int dark(Bitmap b, int y) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            if (Color.red(b.getPixel(x, y)) < 128) n++;
        }
        return n;
    }

    /**
     * Runs the tasks queued on the main looper, so view changes the clicks posted have taken
     * effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
