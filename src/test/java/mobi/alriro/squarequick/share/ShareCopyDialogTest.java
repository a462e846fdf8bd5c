/*
 * Robolectric tests for the two copy dialogs, ShareCopyDialog and ShareCopyDialog2, which are
 * expected to behave the same. The clipList helper sets the system clipboard and the static
 * InstaSquareApplication.stringList history, runs getClipList, and hands back that same list for
 * comparison. The caption test goes through the "square_xml" copy_message preference, which one
 * dialog's Copy button writes and both dialogs read when opened without a caption.
 */
package mobi.alriro.squarequick.share;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.TestSupport;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.application.InstaSquareApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.sysutillib.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareCopyDialogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * editor picks ShareCopyDialog2 over ShareCopyDialog, a null clip clears the clipboard, and
     * before becomes the starting history; "D" is always passed as the default message.
     */
    private List<String> clipList(boolean editor, String clip, String... before) {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) cm.clearPrimaryClip();
        else cm.setPrimaryClip(ClipData.newPlainText("t", clip));
        // The list is static and getClipList rewrites it in place, so it is reset here and the
        // same object is read back afterwards.
        InstaSquareApplication.stringList.clear();
        InstaSquareApplication.stringList.addAll(Arrays.asList(before));
        if (editor) new ShareCopyDialog2(app, R.style.MyDialog, "D").getClipList();
        else new ShareCopyDialog(app, R.style.MyDialog, "D").getClipList();
        return InstaSquareApplication.stringList;
    }

    // Default message once at the front, clipboard text once at the end, index 4 dropped from 5.
    @Test
    public void clipListOrderAndTrim() {
        // The stored "clip" entry never shows up in the expected lists, so this checks that a
        // non-empty history is not refilled from preferences.
        PreferencesUtil.save(app, "clip", "0", "stored");
        for (boolean editor : new boolean[]{false, true}) {
            assertEquals(Arrays.asList("D", "a", "b"), clipList(editor, null, "a", "D", "b"));
            assertEquals(Arrays.asList("D", "a", "c"), clipList(editor, "c", "D", "c", "a"));
            // With five entries, "d" at index 4 goes and the clipboard text "e" is appended, so
            // the list stays at five.
            assertEquals(Arrays.asList("D", "a", "b", "c", "e"), clipList(editor, "e", "D", "a", "b", "c", "d"));
            // "e" already sits at index 1, so it is moved to the end rather than repeated.
            assertEquals(Arrays.asList("D", "a", "b", "e"), clipList(editor, "e", "D", "e", "a", "b", "c"));
        }
    }

    // An empty history is read from the "clip" preferences by keys "0".."n-1".
    @Test
    public void emptyListReadFromClipPreferences() {
        for (boolean editor : new boolean[]{false, true}) {
            HashMap<String, String> stored = new HashMap<String, String>();
            stored.put("1", "y");
            stored.put("0", "x");
            stored.put("2", "D");
            // The keys are put out of order, but the expected list follows key number, with "D"
            // moved to the front and "c" appended.
            PreferencesUtil.save(app, "clip", stored);
            assertEquals(Arrays.asList("D", "x", "y", "c"), clipList(editor, "c"));
        }
    }

    // A given caption replaces the stored copy_message; Copy stores the edited caption,
    // which both dialogs show again when opened without one.
    @Test
    public void storedCopyMessage() throws Exception {
        ShareActivity sh = Robolectric.buildActivity(ShareActivity.class).setup().get();
        PreferencesUtil.save(sh, "square_xml", "copy_message", "old");
        ShareCopyDialog d = new ShareCopyDialog(sh, R.style.MyDialog, "D");
        d.setShareActivity(sh);
        d.show();
        EditText edit = (EditText) d.findViewById(R.id.copy_edit_text);
        assertEquals("D", edit.getText().toString());
        // Opening with a caption overwrites the stored "old" before any click.
        assertEquals("D", PreferencesUtil.get(sh, "square_xml", "copy_message"));
        edit.setText("edited");
        d.findViewById(R.id.copy_button).performClick();
        assertFalse(d.isShowing());
        assertEquals("edited", PreferencesUtil.get(sh, "square_xml", "copy_message"));
        // With no caption, the text must come from the copy_message saved by Copy.
        ShareCopyDialog next = new ShareCopyDialog(sh, R.style.MyDialog, null);
        next.setShareActivity(sh);
        next.show();
        assertEquals("edited", ((EditText) next.findViewById(R.id.copy_edit_text)).getText().toString());
        // The editor activity is built with a "uri" extra naming a 40x40 test photo.
        TemplateSquareActivity editor = Robolectric.buildActivity(TemplateSquareActivity.class, new Intent().putExtra("uri",
                TestSupport.photo("p.jpg", 40, 40, Color.RED).toString())).setup().get();
        ShareCopyDialog2 again = new ShareCopyDialog2(editor, R.style.MyDialog, null);
        again.setShareActivity(editor);
        again.show();
        assertEquals("edited", ((EditText) again.findViewById(R.id.copy_edit_text)).getText().toString());
    }
}
