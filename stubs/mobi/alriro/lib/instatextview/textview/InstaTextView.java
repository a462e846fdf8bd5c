// Stands in for the maker's library mobi.alriro.lib, written from the app's calls. No line of the app creates a
// text sticker, so this is a plain stand-in that lets the code run.
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

/**
 * The caption editor's layer: it fills its parent, editText starts an edit, and a tap on the layer ends
 * it (the sticker canvas shows again, then findshEditing is called).
 */
public class InstaTextView extends FrameLayout {
  private static List<Typeface> tfList;
  private final ShowTextView showTextView = new ShowTextView();
  private FinishEditTextCall finishEditTextCall;

  public InstaTextView(Context context) {
    super(context);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (showTextView.canvasView != null) {
          showTextView.canvasView.setVisibility(VISIBLE);
        }
        if (finishEditTextCall != null) {
          finishEditTextCall.findshEditing();
        }
      }
    });
  }

  public static void setTfList(List<Typeface> list) {
    tfList = list;
  }

  public void setFinishEditTextCall(FinishEditTextCall call) {
    finishEditTextCall = call;
  }

  public void editText(TextDrawer drawer) {
    if (finishEditTextCall != null) {
      finishEditTextCall.startEditing();
    }
  }

  public ShowTextView getShowTextView() {
    return showTextView;
  }

  public void dispose() {
    showTextView.canvasView = null;
  }

  public interface FinishEditTextCall {
    void startEditing();

    void findshEditing();
  }

  /** Keeps the sticker canvas the edited caption belongs to. */
  public static class ShowTextView {
    private StickerCanvasView canvasView;

    public void setStickerCanvasView(StickerCanvasView canvasView) {
      this.canvasView = canvasView;
    }
  }
}
