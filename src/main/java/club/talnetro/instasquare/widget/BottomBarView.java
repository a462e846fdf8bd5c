/*
 * A bar of four buttons, each of which reports its BottomBarBtns value to the registered listener
 * on click. Only the square button keeps a selected state, and it flips only when a listener is
 * set. The view has only the Context constructor and inflates view_bottom_bar into itself.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import club.talnetro.instasquare.R;

public class BottomBarView extends FrameLayout {
    private View squareBtn;
    private View stickerBtn;
    private View fontBtn;
    private View cropBtn;
    private BottomBarListener bottomBarListener;

    public BottomBarView(Context context) {
        super(context);
        iniView();

    }
    private void iniView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bottom_bar,this,true);
        squareBtn = findViewById(R.id.btn_square);
        squareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomBarListener!=null){
                    bottomBarListener.onClick(BottomBarBtns.SQUARE);
                    // The toggle runs after the listener call and is skipped with no listener, so
                    // the selected state flips once per handled click.
                    squareBtn.setSelected(!squareBtn.isSelected());
                }
            }
        });
        // The square button starts unselected.
        squareBtn.setSelected(false);
        stickerBtn = findViewById(R.id.btn_sticker);
        stickerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomBarListener!=null){
                    // The sticker, font and crop buttons report their click without changing any
                    // state.
                    bottomBarListener.onClick(BottomBarBtns.STICKER);
                }
            }
        });
        fontBtn = findViewById(R.id.btn_font);
        fontBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomBarListener!=null){
                    bottomBarListener.onClick(BottomBarBtns.FONT);
                }
            }
        });
        cropBtn = findViewById(R.id.btn_crop);
        cropBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomBarListener!=null){
                    bottomBarListener.onClick(BottomBarBtns.CROP);
                }
            }
        });

    }
    public void setBottomBarListener(BottomBarListener listener){
        this.bottomBarListener = listener;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the default size handling runs.
        super.onSizeChanged(w, h, oldw, oldh);

    }


    public interface BottomBarListener{
        public void onClick(BottomBarBtns btn);
    }

    /**
     * One value per button, passed to BottomBarListener.onClick.
     */
    public enum BottomBarBtns{
        SQUARE,STICKER,FONT,CROP
    }
}
