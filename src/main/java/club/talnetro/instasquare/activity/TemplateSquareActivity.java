/*
 * Receives one photo, either from an image share intent or from a "uri" string extra, and builds a
 * square composition around it. On resume the photo is cropped in the background, saved as a JPEG
 * in BitmapIoCache under cacheFileName, and shown centred in the SizeView. Backgrounds come either
 * from the background list or from blurring that cached JPEG. Tool panels and text editors are
 * swapped in and out of rootLayout and toolBar. Sharing renders SizeView into one bitmap, caches
 * it under ResultBitmapName, and opens ShareActivity after a progress animation.
 */
package club.talnetro.instasquare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.application.InstaSquareApplication;
import club.talnetro.instasquare.lib.ad.AdLoaderFactory;
import club.talnetro.instasquare.res.BgImageRes;
import club.talnetro.instasquare.view.DragSnapView;
import club.talnetro.instasquare.view.SizeView;
import club.talnetro.instasquare.widget.BgListViewBar;
import club.talnetro.instasquare.widget.BottomBarView;
import club.talnetro.instasquare.widget.ClipHistoryLayout;
import club.talnetro.instasquare.widget.ClipListAdapter;
import club.talnetro.instasquare.widget.SaveDoneLayout;
import club.talnetro.instasquare.widget.SnapEditView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Random;

import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.widget.ViewSticker;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.bitmap.output.share.ShareToInstagram;
import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.AndroidBug5497Workaround;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.share.ShareCopyDialog2;

public class TemplateSquareActivity extends FragmentActivityTemplate implements BottomBarView.BottomBarListener {

    /**
     * BitmapIoCache key for the cropped photo. onCropFinish writes it as JPEG; both blur
     * backgrounds, onResume and the crop result read it back.
     */
    public static final String cacheFileName = "talnetro_instasquare.jpg";
    /**
     * BitmapIoCache key under which toShareFolderImage stores the rendered composition as RGB
     * before the share screen opens.
     */
    public static final String ResultBitmapName ="result_square_photo.jpg" ;

    private Uri imageUri;
    /**
     * Cropped photo currently shown. While it is null or recycled, getResultBitmap returns null
     * and sharing does nothing.
     */
    private Bitmap srcBitmap;
    /**
     * Background bitmap handed to sizeView. Each background change clears the view first and then
     * recycles this, so the view is not left drawing a recycled bitmap.
     */
    private Bitmap bgBitmap;
    /** Set while the framed blur (bg_15) has the photo shrunk to 0.9. */
    private boolean isFramedBg;
    private FrameLayout rootLayout;

    private BgListViewBar bgListViewBar;

    private FrameLayout size_layout;
    private SizeView sizeView;
    private SnapEditView snapEditView;
    private FrameLayout bottomLayout;
    private RelativeLayout toolBar;
    private BottomBarView bottomBarView;
    private InstaTextView instaTextView;
    private FrameLayout square_top_bar;

    private int rotate;

    private View btnShare;
    private ShareCopyDialog2 copyDialog;

    private SaveDoneLayout saveDoneLayout;
    private ViewSticker viewSticker;

    private FrameLayout nativeView;
    private View facebookNativeView;

    private ClipHistoryLayout clipHistoryLayout;

    /**
     * Stays false until the first asynchronous crop finishes. It decides whether onResume starts a
     * crop or only reloads the cached photo.
     */
    private boolean isCroppedImage = false;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread.
     */
    private Handler handler = new Handler();

    private ImageView fcImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.main_color);
        setContentView(R.layout.activity_template_square);

        AndroidBug5497Workaround.assistActivity(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if(Intent.ACTION_SEND.equals(action)&&type!=null){
            if(type.startsWith("image/")){
               imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(imageUri==null){
                    Toast.makeText(TemplateSquareActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }else{
            // Any launch that is not a share must carry the photo location as a "uri" string
            // extra.
            imageUri = Uri.parse(intent.getStringExtra("uri"));
        }

        iniView();
        // 加载广告
        loadAdmobNormalAd();

        // Height reserved below the preview is 153dp on small screens and 190dp otherwise, plus
        // 90dp on screens wider than 500dp or 50dp on others. Example: 1080×1920 px at density 3
        // (360dp wide, not small) reserves 190+50 = 240dp = 720px, so CollageConfig gets 1080 ×
        // 1200.
        int bottomHeight = SysConfig.isMinScreen() ? ScreenInfoUtil.dip2px(this, 153) : ScreenInfoUtil.dip2px(this, 190);
        if(ScreenInfoUtil.screenWidthDp(this)>500){
            bottomHeight+=ScreenInfoUtil.dip2px(this, 90);
        }else {
            bottomHeight+=ScreenInfoUtil.dip2px(this, 50);
        }
        CollageConfig.InitMaxShowSize(ScreenInfoUtil.screenWidth(this), ScreenInfoUtil.screenHeight(this) - bottomHeight);
    }

    private void iniView() {
        rootLayout = findViewById(R.id.root_layout);

        sizeView = findViewById(R.id.size_view);
        size_layout = findViewById(R.id.size_layout);
        square_top_bar = findViewById(R.id.square_top_bar);

        // The square edit area's side is the screen height in dp minus 275, capped at the screen
        // width. Example: 800dp×360dp gives 525 > 360, so the side is the full width. A
        // 600dp×400dp screen gives 325 ≤ 400, so the side is 325dp.
        int sizeLayoutHeightDp = ScreenInfoUtil.screenHeightDp(this) - 275;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) size_layout.getLayoutParams();
        if(sizeLayoutHeightDp>ScreenInfoUtil.screenWidthDp(this)){
            layoutParams.width = ScreenInfoUtil.screenWidth(this);
            layoutParams.height = ScreenInfoUtil.screenWidth(this);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            size_layout.setLayoutParams(layoutParams);
        }else {
            layoutParams.width = ScreenInfoUtil.dip2px(this,sizeLayoutHeightDp);
            layoutParams.height = ScreenInfoUtil.dip2px(this,sizeLayoutHeightDp);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            size_layout.setLayoutParams(layoutParams);
        }

        bottomLayout = findViewById(R.id.sticker_bottom_layout);
        toolBar = findViewById(R.id.toor_layout);
        // Runs before bgListViewBar is looked up, so its visibility step is skipped here.
        // square_top_bar must already be found because addBottomView uses it without a null check.
        addBottomView();

        bgListViewBar = findViewById(R.id.bg_list_view_bar);
        bgListViewBar.setSelectedListener(new BgListViewBar.SelectedListener() {
            @Override
            public void onSelected(WBRes res) {
                BgImageRes r = (BgImageRes) res;
                // Leaving the framed background gives the photo back its full size.
                if(isFramedBg){
                    sizeView.setScreenScale(1.0f);
                    isFramedBg = false;
                }
                // "bg_14" and "bg_15" are backgrounds built from the blurred photo itself
                if(r.getName().equals("bg_14")){
                    setBgBlur();
                }else if(r.getName().equals("bg_15")){
                    doubleBlurBackground();
                }else {
                    setBgFromRes(r);
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShareFolderImage();
            }
        });

        // A double tap on a text snap inside sizeView opens the editor preloaded with that snap.
        sizeView.setActivity(this);
        sizeView.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void removeSnap() {

            }

            @Override
            public void doubleClick(TextView snap) {
                clickSnap(snap);
            }
        });

        findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the hashtag preference is unset or "y", the copy dialog opens first. Any
                // other stored value sends the image straight to Instagram.
                String hashTag = PreferencesUtil.get(TemplateSquareActivity.this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG);
                if(hashTag == null|| "y".equals(hashTag)){
                    showCopyDialog(null);
                }else {
                    toInsImage();
                }
            }
        });


    }

    /**
     * Builds a new dialog on every call and replaces the previous reference. content is null from
     * the Instagram button and a stored clip text from the clip history list.
     */
    public void showCopyDialog(String content){
        copyDialog = new ShareCopyDialog2(TemplateSquareActivity.this, R.style.MyDialog,content);
        copyDialog.setShareActivity(this);
        copyDialog.show();
    }

    /**
     * Renders the current composition at the configured quality and hands it to ShareToInstagram.
     */
    public void toInsImage() {
        ShareToInstagram.shareImage(TemplateSquareActivity.this, getResultBitmap(), true);
    }

    @Override
    public void onClick(BottomBarView.BottomBarBtns btn) {
        if(btn == BottomBarView.BottomBarBtns.SQUARE){
            //调整尺寸
           clickSquareBar();
        }else if(btn == BottomBarView.BottomBarBtns.STICKER){
            //贴图
            clickStickerBar();
        }else if(btn == BottomBarView.BottomBarBtns.FONT){
            clickSnap(null);
        }else if(btn == BottomBarView.BottomBarBtns.CROP){
            clickCropmark();
        }
    }

    private void clickSquareBar() {
        sizeView.changeDisplayType();
    }

    /**
     * Launches CropActivity under CROP_RESULT. onActivityResult reloads the cached photo only when
     * the result carries an Intent.
     */
    private void clickCropmark() {
        Intent intent = new Intent(this, CropActivity.class);
        startActivityForResult(intent, CROP_RESULT);
    }
    public static final int CROP_RESULT = 4096;

    /**
     * Swaps the bottom bar for a new sticker panel: it removes the bar, hides the background list
     * and the top bar, then adds a fresh ViewSticker to bottomLayout. clickPath reverses this.
     */
    private void clickStickerBar() {
       if (bottomBarView != null){
            toolBar.removeView(bottomBarView);
            bottomBarView = null;
        }
        if(bgListViewBar!=null){
            bgListViewBar.setVisibility(View.GONE);
        }

        square_top_bar.setVisibility(View.GONE);

        viewSticker = new ViewSticker(this, null);
        viewSticker.setStickerOnClickListener(new ViewSticker.OnStickerChangedListener() {
            @Override
            public void resourceChanged(WBRes wbRes, StickerTypeEnum stickerTypeEnum) {
                if(wbRes instanceof StickerRes){
                    addSticker((StickerRes) wbRes,stickerTypeEnum);
                }
            }

            @Override
            public void clickPathBtn() {
                clickPath();
            }

            @Override
            public void moreOnClick() {

            }

            @Override
            public void backOnClick() {

            }
        });
        bottomLayout.addView(viewSticker);
    }

    /**
     * Disposes the sticker panel and restores the bottom bar, background list and top bar. The
     * back key uses this too.
     */
    private void clickPath() {
        if (viewSticker != null) {
            bottomLayout.removeView(viewSticker);
            viewSticker.dispose();
            viewSticker = null;
        }
        if (bottomBarView == null) {
            addBottomView();
        }
    }

    /**
     * Opens the text editor only when none is open; a second call while one is open does nothing.
     * The three listener paths show the snap layer again and close the editor. doneEdit adds text
     * and sets alpha, changeText only sets alpha, and remove deletes the selected snap.
     */
    public void clickSnap(TextView snap){
        if (snapEditView == null) {
            snapEditView = new SnapEditView(this);
            snapEditView.setListener(new SnapEditView.SnapEditListener() {
                @Override
                public void doneEdit(CharSequence text,int alpha) {
                    sizeView.addSnapText(text);
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }

                @Override
                public void changeText(int alpha) {
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }
                @Override
                public void remove() {
                    sizeView.showSnapView();
                    sizeView.removeSelectSnap();
                    removeSnapEditView();
                }
            });
            // The selected snap's text must be set before showEditView so the editor opens with
            // it.
            if(snap!=null){
                snapEditView.setSelectText(snap);
            }
            snapEditView.showEditView();
            // Snaps stay hidden while the editor is on screen; every listener callback shows them
            // again.
            sizeView.hideSnapView();
            rootLayout.addView(snapEditView);
        }
    }

    public void removeSnapEditView (){
        if (null != snapEditView) {
            rootLayout.removeView(snapEditView);
            snapEditView = null;
        }
    }

    /**
     * Creates and attaches the bar only if absent, so repeated calls never stack bars. The
     * background list (if already found) and the top bar are always made visible.
     */
    private void addBottomView() {
        if (bottomBarView == null){
            bottomBarView = new BottomBarView(this);
            bottomBarView.setBottomBarListener(this);
            toolBar.addView(bottomBarView);
        }
        if(bgListViewBar!=null){
            bgListViewBar.setVisibility(View.VISIBLE);
        }
        square_top_bar.setVisibility(View.VISIBLE);
    }

    /**编辑文字贴纸*/
    public void editTextSticker(final TextDrawer drawer){
        // Posted rather than run inline, so the overlay is built on a later UI-thread pass. The
        // sticker surface is set invisible while the text overlay draws onto it. Finishing removes
        // the overlay, refreshes the watermark sticker and drops the reference.
        handler.post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void startEditing() {

                    }

                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        sizeView.updateWatermarkSticker();
                        instaTextView = null;
                    }
                });
                rootLayout.addView(instaTextView);
                instaTextView.editText(drawer);
                instaTextView.getShowTextView().setStickerCanvasView(sizeView.getSurfaceView());
                sizeView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**添加贴纸*/
    public void addSticker(StickerRes stickerRes, StickerTypeEnum stickerTypeEnum){
        // Non-snap stickers get a random position. On a normal screen, x and y are each in [10dp,
        // screen width − 120dp) plus half the sticker size. Example: 1080px width at density 3
        // gives startX 30 and endX 720, so x = rand(0..719) + 30 + width/2. Small screens use 0 to
        // width − 200dp.
        Random random = new Random();
        float startX = 0;
        float endX = 0;

        if(SysConfig.isMinScreen()){
            endX = ScreenInfoUtil.screenWidth(this)-ScreenInfoUtil.dip2px(this,200);
        }else {
            startX = ScreenInfoUtil.dip2px(this,10);
            endX = ScreenInfoUtil.screenWidth(this)-ScreenInfoUtil.dip2px(this,120);
        }

        float x = random.nextInt((int) endX) + startX + stickerRes.getLocalImageBitmap().getWidth() / 2;
        float y = random.nextInt((int) endX) + startX + stickerRes.getLocalImageBitmap().getHeight() / 2;
        // Snap stickers keep their stored position, with left and top scaled by a ratio derived
        // from the screen width. Under 1000px the ratio is 1.5 × width/1000 (720 → 1.08);
        // otherwise it is width/1000 (1080 → 1.08). The size passed on is the unscaled rectangle
        // width and height.
        if(stickerTypeEnum == StickerTypeEnum.SNAP){
            float ratio;
            if(ScreenInfoUtil.screenWidth(this)<1000){
                ratio = 1.5f * (ScreenInfoUtil.screenWidth(this) / 1000f);
            }else{
                ratio = 1f * (ScreenInfoUtil.screenWidth(this) / 1000f);
            }
            RectF rectF = stickerRes.getLocationRect();
            float cenX = rectF.left * ratio + stickerRes.getLocalImageBitmap().getWidth() / 2;
            float cenY = rectF.top * ratio + stickerRes.getLocalImageBitmap().getHeight() / 2;
            float w = rectF.right - rectF.left;
            float h = rectF.bottom - rectF.top;
            sizeView.addSticker(cenX, cenY, stickerRes.getLocalImageBitmap(), w, h);
        }else {
            sizeView.addSticker(stickerRes.getLocalImageBitmap(),x,y);
        }
    }

    /**
     * The view drops the old background before it is recycled. If loading the new resource throws,
     * the stack trace is printed and no new background is set.
     */
    public void setBgFromRes(BgImageRes res) {
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            sizeView.setBgImageBitmap(null);
            bgBitmap.recycle();
            bgBitmap = null;
        }

        try{
            bgBitmap = res.getLocalImageBitmap();
            sizeView.setBgImageBitmap(bgBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Blur strength 0.7 becomes radius (int)(55 × 0.7) = 38 in setBlurBackground.
     */
    private void setBgBlur() {
        setBlurBackground(0.7f);
    }

    /**
     * Renders and caches the composition, then shows the save overlay. The overlay is created and
     * scale-animated only when none exists, but the progress callback is set on every call.
     */
    private void toShareFolderImage() {
        Bitmap bitmap = getResultBitmap();
        if(bitmap==null){
            return;
        }

        BitmapIoCache.putRGB(ResultBitmapName, bitmap);

        if(saveDoneLayout==null){
            saveDoneLayout = new SaveDoneLayout(this);
            rootLayout.addView(saveDoneLayout);

            // Grows from 80% to 100% around its centre over 300 ms, with an overshoot.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            saveDoneLayout.startAnimation(scaleAnimation);
        }

        saveDoneLayout.setProgressWheelCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                // A wheel reporting 0 is pushed to 1.0. A report of 1.0 opens the share screen.
                if(progress == 0){
                    saveDoneLayout.setProgressWheelProgress(1.0f);
                }else if(progress == 1.0){
                    showShareFragment();
                }
            }
        });

    }

    /**
     * Publishes this activity through the static ShareActivity.lastActivity before starting it.
     * The save overlay is removed 500 ms later, so the next share creates and animates a new one.
     */
    public void showShareFragment(){
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("Activity","square");
        ShareActivity.lastActivity = this;
        startActivity(intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (saveDoneLayout != null) {
                    rootLayout.removeView(saveDoneLayout);
                    saveDoneLayout = null;
                }
            }
        },500);
    }

    /**
     * Returns null when there is no live source photo or when SizeView yields no usable render;
     * otherwise it returns SizeView's render at the configured quality.
     */
    public Bitmap getResultBitmap(){
        if(srcBitmap == null || srcBitmap.isRecycled()){
            return null;
        }
        int imageQuality = SysConfig.getImageQuality();
        Bitmap result = sizeView.getResultBitmap(imageQuality);
        if(result == null || result.isRecycled()){
            return null;
        }
        return result;
    }

    private void setBlurBackground(float value) {
        // The view drops the previous background before it is recycled, so an early return below
        // leaves no background rather than a recycled one.
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            sizeView.setBgImageBitmap(null);
            bgBitmap.recycle();
        }
        // Reloads the full cropped photo from the cache, since the previous background bitmap was
        // just recycled.
        bgBitmap = BitmapIoCache.getBitmap(cacheFileName);

        if(bgBitmap == null || bgBitmap.isRecycled()){
            return;
        }

        // A 400×400 centre crop is tried first, and only OutOfMemoryError is caught there. If that
        // yields nothing, a 200×200 crop is tried with any Exception swallowed.
        Bitmap bg = null;
        try{
            bg = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (bg == null || bg.isRecycled()) {
            try{
                bg = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
            }catch (Exception e){

            }
        }

        // A value of 0 skips the blur and leaves a plain cropped photo. If the blur throws, the
        // bitmap is instead downsampled to half its width, with a second attempt if the first
        // throws.
        if(value != 0 && bg != null){
            int offset = (int)(55*value);

            try {
                bg = FastBlurFilter.blur(bg,offset,true);
            }catch (Exception ee){
                try{
                    bg = BitmapUtil.sampeMinZoomFromBitmap(bg,bg.getWidth()/2);
                }catch (Exception e) {
                    try{
                        bg = BitmapUtil.sampeMinZoomFromBitmap(bg,bg.getWidth()/2);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        }

        if (bg == null || bg.isRecycled()){
            return;
        }

        Canvas canvas = new Canvas(bg);
        // Alpha 51 of 255 lays a 20% white veil over the blurred photo.
        canvas.drawColor(Color.argb(51, 255, 255, 255));
        sizeView.setBgImageBitmap(bg);
        // Once the view holds the new background, the full-size photo loaded from the cache is
        // recycled and the blurred bitmap becomes bgBitmap.
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
        }
        bgBitmap = bg;
    }


    /**
     * Runs the same crop and blur pipeline as setBlurBackground with a fixed strength of 0.3,
     * giving radius (int)16.5 = 16 and no white veil. It then draws a shrunken copy of the blurred
     * image inside itself to form a frame. Finally it shrinks the photo to 0.9 scale and sets
     * isFramedBg, which the background list undoes.
     */
    public void doubleBlurBackground() {
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            sizeView.setBgImageBitmap(null);
            bgBitmap.recycle();
        }
        bgBitmap = BitmapIoCache.getBitmap(cacheFileName);

        if(bgBitmap == null || bgBitmap.isRecycled()){
            return;
        }

        Bitmap bg = null;
        try{
            bg = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (bg == null || bg.isRecycled()) {
            try{
                bg = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
            }catch (Exception e){

            }
        }

        if(bg != null){
            int offset = (int)(55*0.3f);

            try {
                bg = FastBlurFilter.blur(bg,offset,true);
            }catch (Exception ee){
                try{
                    bg = BitmapUtil.sampeMinZoomFromBitmap(bg,bg.getWidth()/2);
                }catch (Exception e) {
                    try{
                        bg = BitmapUtil.sampeMinZoomFromBitmap(bg,bg.getWidth()/2);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        }

        if (bg == null || bg.isRecycled()){
            return;
        }

        // Canvas drawing needs a mutable bitmap, and bg must remain the untouched source for the
        // inner drawing, so both are kept until the draw is done.
        Bitmap mutableBitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //创建矩阵对象
        Matrix matrix = new Matrix();
        matrix.postScale(0.9f,0.9f);//设置缩放比例
        // Both offsets use the width. With the square 400×400 crop, the 0.9-scaled copy is 360×360
        // at offset 20, spanning 20 to 380 on each axis and leaving a 20px blurred border.
        matrix.postTranslate(bg.getWidth()*0.05f, bg.getWidth()*0.05f);//设置位移
        canvas.drawBitmap(bg, matrix, paint);
        // The mutable copy keeps its own pixels, so the source can be recycled once it has been
        // drawn.
        bg.recycle();
        sizeView.setBgImageBitmap(mutableBitmap);
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
        }
        bgBitmap = mutableBitmap;

        sizeView.setScreenScale(0.9f);
        isFramedBg = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The crop runs on every resume until onCropFinish sets isCroppedImage. After that, the
        // cached file is reused.
        if(!isCroppedImage && imageUri !=null){
            showProcessDialog();

            int imageQuality = SysConfig.getImageQuality();
            // Crops at the configured image quality. The callback stores and shows the bitmap
            // through onCropFinish before it dismisses the progress dialog shown above.
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, imageQuality, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    TemplateSquareActivity.this.onCropFinish(bitmap);
                    dismissProcessDialog();
                }
            });
        }else{
            // Once cropped, resuming reloads the photo from the cache only if the in-memory copy
            // is missing or recycled.
            if(srcBitmap == null || srcBitmap.isRecycled()){
                srcBitmap = BitmapIoCache.getBitmap(cacheFileName);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, including for CROP_RESULT.
        if(data==null) return;
        if(requestCode==CROP_RESULT){
            // The crop screen's result is read from the shared cache key, not from the Intent.
            srcBitmap = BitmapIoCache.getBitmap(cacheFileName);
            sizeView.setImageCenterBitmap(srcBitmap);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost layer in this order: clip history (200 ms fade, then removal,
        // and the clip list is saved), text editor, sticker panel. With none open it asks to
        // leave. Back never reaches super.onKeyDown, so the default finish never runs; leaving
        // goes through dialogCancel.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(clipHistoryLayout!=null){
                AlphaAnimation a1 = new AlphaAnimation(1f, 0f);
                a1.setDuration(200);
                clipHistoryLayout.startAnimation(a1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.removeView(clipHistoryLayout);
                        clipHistoryLayout = null;
                    }
                },200);
                saveClipHistoryToNative();
            }else if(snapEditView!=null){
                removeSnapEditView();
            }else if(viewSticker!= null){
                clickPath();
            }
            else {
                dialogCancel();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Recycles the photo and background still owned here, disposes the views that hold their
        // own resources, and detaches any save overlay before super.onDestroy.
        if(srcBitmap!=null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        if(bgBitmap!=null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
        }
        if(bgListViewBar!=null){
            bgListViewBar.dispose();
        }
        if(sizeView!=null){
            sizeView.dispose();
        }
        if(instaTextView!=null){
            instaTextView.dispose();
        }
        if(saveDoneLayout!=null){
            rootLayout.removeView(saveDoneLayout);
            saveDoneLayout=null;
        }

        BitmapUtil.RecycleImageView(fcImageView);
        super.onDestroy();
    }

    /**
     * The previous photo is recycled and replaced. The JPEG must be cached before setBgBlur runs,
     * because the blurred default background is built by reading cacheFileName back.
     */
    private void onCropFinish(Bitmap bitmap) {
        if(this.srcBitmap!=null && !this.srcBitmap.isRecycled()){
            this.srcBitmap.recycle();
            this.srcBitmap=null;
        }
        BitmapIoCache.putJPG(cacheFileName,bitmap);
        this.srcBitmap = bitmap;
        sizeView.setImageCenterBitmap(bitmap);
        // Setting this before the blur means later resumes reuse the cache instead of cropping
        // again.
        isCroppedImage = true;

        setBgBlur();
    }

    protected void dialogCancel() {
        // Confirm-to-leave dialog. Only the positive button sets the result and finishes; the
        // negative button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message);
        builder.setTitle(R.string.dialog_prompt);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // PIC_RESULT tells Home the user left by confirming.
                setResult(HomeActivity.PIC_RESULT);
                TemplateSquareActivity.this.finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

    @Override
    public void dismissProcessDialog() {
        super.dismissProcessDialog();
    }

    /**
     * Skips loading when there is no connection or when a WebView may fail to open. Any exception
     * from the ad loader is swallowed, leaving the ad container empty.
     */
    protected void loadAdmobNormalAd() {
        if(!SysInfoUtil.isConnectingToInternet(InstaSquareApplication.context)){
            return;
        }

        if(SysInfoUtil.isWebViewMayNotOpen(this)){
            return;
        }

        try {
                nativeView = findViewById(R.id.square_ad);
                AdLoaderFactory.getDefaultAdLoader().loadAdView(this, nativeView, "YOUR_ADMOB_AD_UNIT_ID");

        } catch (Exception e) {
        }
    }

    /**
     * Adds a full-screen clip history overlay when none exists. Its back button fades it out over
     * 200 ms, removes it afterwards and saves the clip list. An item tap opens the copy dialog
     * with that clip and fades the overlay out without saving.
     */
    public void clickClip(){
        if(clipHistoryLayout == null){
            clipHistoryLayout = new ClipHistoryLayout(this);
            RelativeLayout.LayoutParams clipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(clipHistoryLayout,clipParams);
            clipHistoryLayout.setBtnClipBckClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlphaAnimation a1 = new AlphaAnimation(1f, 0f);
                    a1.setDuration(200);
                    clipHistoryLayout.startAnimation(a1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(clipHistoryLayout);
                            clipHistoryLayout = null;
                        }
                    },200);
                    saveClipHistoryToNative();
                }
            });

            clipHistoryLayout.setClipListViewOnItemClickListener(new ClipListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(View v, int pos) {
                    // Each item view's tag must hold its clip text as a String.
                    String clipText = (String) v.getTag();
                    showCopyDialog(clipText);

                    AlphaAnimation a1 = new AlphaAnimation(1f, 0f);
                    a1.setDuration(200);
                    clipHistoryLayout.startAnimation(a1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(clipHistoryLayout);
                            clipHistoryLayout = null;
                        }
                    },200);
                }
            });

        }
    }

    /**
     * Saves the application-wide clip list under the "clip" preference, keyed by index as a
     * string. Example: ["a", "b"] is stored as {"0": "a", "1": "b"}, and an empty list saves an
     * empty map.
     */
    private void saveClipHistoryToNative() {

        HashMap<String,String> clipHistMap = new HashMap<>();

        for (int i = 0; i < InstaSquareApplication.stringList.size(); i++) {
            clipHistMap.put(String.valueOf(i),InstaSquareApplication.stringList.get(i));
        }

        PreferencesUtil.save(this,"clip",clipHistMap);
    }

}
