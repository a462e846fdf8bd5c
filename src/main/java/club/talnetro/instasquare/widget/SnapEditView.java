/*
 * A text-entry panel whose seek bar sets the alpha of the EditText's black background, with a
 * confirm image beside it. Finishing, through the IME Done action or the confirm image, hides the
 * keyboard and reports to the listener: new non-empty text goes to doneEdit and empty new text to
 * changeText. When a TextView was given through setSelectText, the edit is copied into it and
 * reported through changeText, or reported through remove if the text was emptied. onSizeChanged
 * records the first height and, after the first deferred pass, calls changeText when the height
 * returns to it while input is active.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import club.talnetro.instasquare.R;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;

public class SnapEditView extends FrameLayout {
    private EditText editText;
    private View editLayout;
    private SeekBar seekBar;
    private TextView selectText;
    /**
     * Records the first non-zero height seen, which later heights are compared with.
     */
    private int topViewHeight = 0;
    private Handler handler = new Handler();
    /**
     * The background alpha, 0 to 255 in Color.argb; 170 is also the value getSelectSnapAlpha
     * returns when there is no selected text.
     */
    private int textAlpha = 170;
    private SnapEditListener listener;
    private SelectorImageView finishImage;
    private InputMethodManager imm;
    /**
     * Stays false until the first deferred size pass runs while input is active, so that pass
     * never reports changeText.
     */
    private boolean onCreateFlag = false;
    public SnapEditView(Context context) {
        super(context);
        iniView();
    }
    private void iniView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_snap_edit,this,true);
        editText = findViewById(R.id.edit_tag_text);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    doneEditText();
                }
                // Returns true for every action, so the field consumes all editor actions, not
                // only Done.
                return true;
            }
        });
        seekBar = findViewById(R.id.snap_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used as the alpha directly, and the background updates as the
                // bar moves.
                textAlpha = progress;
                editText.setBackgroundColor(Color.argb(textAlpha,0,0,0));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        finishImage = findViewById(R.id.snap_edit_ok);
        finishImage.setImgPath("text/text_ui/img_confirm.png");
        finishImage.setImgPressedPath("text/text_ui/img_confirm.png");
        finishImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doneEditText();
            }
        });
        editLayout = findViewById(R.id.edit_tag_layout);
         imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showEditView(){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setBackgroundColor(Color.argb(textAlpha,0,0,0));
        seekBar.setProgress(textAlpha);
        // Loads the confirm image, which doneEditText releases, so each showEditView pairs with
        // one finish.
        finishImage.loadImage();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(editText, 0);
            }
        },60);
    }

    private void doneEditText(){
        // The keyboard is hidden first, even when there is no listener.
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        if(listener!=null){
            // No selected TextView means a new text: non-empty text goes to doneEdit, and empty
            // text reports only the alpha.
            if(selectText==null){
                if(editText.getText().length()>0){
                    listener.doneEdit(editText.getText(),textAlpha);
                }else{
                    listener.changeText(textAlpha);
                }
            }else{
                // An existing text emptied by the user is reported as removed instead of being set
                // to an empty string.
                if(editText.getText().length()>0) {
                    selectText.setText(editText.getText());
                    listener.changeText(textAlpha);
                }else {
                    listener.remove();
                }
            }
        }
        finishImage.releaseImage();
    }
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        // With a first height of 1800 and a keyboard that shrinks the view to 1000, dh is 800;
        // back at 1800, dh is 0 and changeText fires.
        if(topViewHeight==0){
            topViewHeight = h;
        }
        // Deferred through the handler, so the check runs after this callback returns rather than
        // during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(imm!=null){
                    if(imm.isActive()){
                        // The edit layout is resized to exactly the view's new width and height.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
                        editLayout.setLayoutParams(layoutParams);
                        int dh = topViewHeight - h;
                        // Only a visible view that is past its first pass reports, and only when
                        // the height is back at the recorded one.
                        if(onCreateFlag&&getVisibility()==View.VISIBLE){
                            if(dh==0) {
                                if(listener!=null){
                                    listener.changeText(textAlpha);
                                }
                            }
                        }
                        if(!onCreateFlag){
                            onCreateFlag = true;
                        }
                    }
                }

            }
        });

    }

    public void setListener(SnapEditListener listener) {
        this.listener = listener;
    }

    public void setSelectText(TextView selectText) {

        this.selectText = selectText;
        // selectText must be non-null; its current text is copied into the field for editing.
        editText.setText(selectText.getText());
        textAlpha = getSelectSnapAlpha();
        seekBar.setProgress(textAlpha);
    }
    public int getSelectSnapAlpha(){
        if(selectText==null){
            return 170;
        }else {
            // The selected TextView's tag must hold an Integer alpha; a null tag fails when it is
            // unboxed, and a tag of another type throws ClassCastException.
            return (Integer) selectText.getTag();
        }

    }

    /**
     * The three outcomes of finishing an edit: a new text, an alpha or text change, and removal of
     * an emptied text.
     */
    public interface SnapEditListener{
        void doneEdit(CharSequence c,int alpha);
        void changeText(int alpha);
        void remove();
    }
}
