/*
 * Builds a square editing canvas from stacked layers inflated from one layout: a background image,
 * a foreground picture the user can move, a sticker surface and a drag layer for snap text.
 * Callers set the bitmaps and add stickers and snaps, then call getResultBitmap, which draws the
 * layers in that order into one square bitmap scaled from view pixels to the requested side. The
 * sticker surface reports taps, removals and double taps through the StickerStateCallback methods
 * here, which keep every ImageSticker's select flag and the surface's touch result in step.
 * Several of these updates are posted to a Handler so they run on a later turn of the looper.
 * dispose recycles the background and the sticker bitmaps.
 */
package club.talnetro.instasquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.activity.SysConfig;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.imagezoom.ImageViewTouchBase;
import club.talnetro.instasquare.utils.FOBitmapUtil;
import club.talnetro.instasquare.widget.ImageSticker;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.util.List;

import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * 尺寸View
 */
public class SizeView extends FrameLayout implements StickerStateCallback {
  /**
   * Bound to the looper of the thread that builds this view; posted tasks run only after the
   * current method or callback has returned.
   */
  private Handler handler = new Handler();
  /**
   * Set through setActivity and cleared by dispose; onDoubleClicked opens the text editor only
   * while it is non-null.
   */
  private TemplateSquareActivity activity;
  private BgImageView bgImage;   //背景
  private PicViewTouch picTouch; //图片控制器
  private DragSnapView dragSnapView;//Drag贴图层
  private ImageTransformPanel panel; //surface 控制面板
  private MyStickerCanvasView surfaceView;
  /**
   * Image sticker most recently added or tapped; editButtonClicked sets it to null after removing
   * an image sticker.
   */
  private ImageSticker selectedSticker;
  /**
   * Text sticker last reported by stickerSelected; updateWatermarkSticker and onDoubleClicked act
   * on it, and editButtonClicked clears it when a text sticker is removed.
   */
  private SmallTextSticker textSticker;
  /**
   * The three matrices are rebuilt for each added sticker and handed to the surface as separate
   * rotation, translation and scale parts.
   */
  private Matrix rotateTrans;
  private Matrix panTrans;
  private Matrix scaleTrans;
  private int margin = 5;

  public SizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    iniView();
  }

  /**
   * The layout is inflated into this view before any findViewById, so the child views exist.
   * Registering this view as the sticker callback is what routes selection, removal and double-tap
   * events to the methods below.
   */
  private void iniView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_size, this, true);
    picTouch = findViewById(R.id.bg_view_touch);
    picTouch.SetRotationEnable(true);
    bgImage = findViewById(R.id.bg_image_view);
    surfaceView = findViewById(R.id.surface_view);
    dragSnapView = findViewById(R.id.drag_snap_view);
    surfaceView.startRender();
    surfaceView.setStickerCallBack(this);
    surfaceView.setVisibility(VISIBLE);
    margin = ScreenInfoUtil.dip2px(getContext(), margin);
  }

  /**
   * 设置图片置于中心点并平铺到画布
   */
  public void setImageCenterBitmap(Bitmap bitmap) {
    // A null bitmap or a missing picTouch is ignored and the current picture stays.
    if (picTouch != null && bitmap != null) {
      Matrix matrix = new Matrix();
      // Starts from an identity matrix; the matrix and the two numbers are passed straight to
      // picTouch.
      picTouch.setImageBitmap(bitmap, matrix, 0.3f, 4);
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    // A null bitmap is ignored. Otherwise the picture is cleared with null before the new bitmap
    // is set.
    if (picTouch != null && bitmap != null) {
      picTouch.setImageBitmapWithStatKeep(null);
      picTouch.setImageBitmapWithStatKeep(bitmap);
    }
  }

  /**
   * 外部调用设置背景
   *
   * @param bitmap 图片
   */
  public void setBgImageBitmap(Bitmap bitmap) {
    if (bgImage != null) {
      // The old background bitmap is recycled before the new one is set, so nothing else may draw
      // that old bitmap afterwards.
      FOBitmapUtil.recycleImageView(bgImage);
      bgImage.setImageBitmap(bitmap);
    }
  }

  /**
   * 创建图片层次
   * 创建失败时自动将尺寸调小后重新创建
   */
  public Bitmap getResultBitmap(int width) {
    // side is the length actually used. The fallbacks step it down: 2048 to 1024 to 512, then a
    // fixed 50. Every later destination rect uses side, not width.
    int side = width;
    Paint paint = new Paint();
    paint.setDither(true);
    paint.setAntiAlias(true);
    Bitmap result_bit = null;
    try {
      // Only the first attempt uses ARGB_8888 (4 bytes per pixel); the fallbacks use ARGB_4444 (2
      // bytes). For width 2048 the first try needs 16 MiB, the second 1024 x 1024 x 2 = 2 MiB.
      result_bit = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    } catch (Exception | OutOfMemoryError e) {
      //首次创建失败 则将尺寸缩小一倍
      e.printStackTrace();
      try {
        side /= 2;
        result_bit = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444);
      } catch (Exception | OutOfMemoryError e1) {
        //当不能创建时，再次创建 则将尺寸再缩小一倍
        e1.printStackTrace();
        try {
          side /= 2;
          result_bit = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444);
        } catch (Exception | OutOfMemoryError e2) {
          //当不能创建时，再次创建 则将尺寸设为50
          e2.printStackTrace();
          // side must match the hardcoded 50x50 bitmap so the background and sticker rects fit it.
          side = 50;
          try {
            result_bit = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
          } catch (Exception | OutOfMemoryError e3) {
            e3.printStackTrace();
          }
        }
      }
    }
    // If all four attempts fail, result_bit stays null and null is returned, so callers must check
    // for it.
    if (result_bit != null && !result_bit.isRecycled()) {
      Canvas canvas = new Canvas(result_bit);
      // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas, even
      // the ones below that pass a null paint.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawColor(Color.TRANSPARENT);
      // Only a BitmapDrawable background is copied; any other drawable type leaves the background
      // transparent.
      if (bgImage.getDrawable() instanceof BitmapDrawable) {
        /** 背景          **/
        Bitmap bmp_bg = ((BitmapDrawable) bgImage.getDrawable()).getBitmap();
        if (bmp_bg != null && !bmp_bg.isRecycled()) {
          Rect dstRect = new Rect(0, 0, side, side);
          // A null source rect stretches the whole background bitmap to the square, whatever its
          // aspect ratio.
          canvas.drawBitmap(bmp_bg, null, dstRect, null);
        }
      }
      /** 前景图片          **/
      Drawable dfront = picTouch.getDrawable();
      // With no foreground drawable the method returns here, so stickers and snap text are not
      // drawn either and the result holds only the background.
      if (dfront == null) return result_bit;
      // The cast requires a FastBitmapDrawable; any other drawable type throws ClassCastException.
      FastBitmapDrawable dd_fore = (FastBitmapDrawable) dfront;
      Bitmap pic_bmp = dd_fore.getBitmap();
      if (pic_bmp != null) {
        // The copy means the postScale below never changes the matrix that picTouch returned.
        Matrix matrixInView = picTouch.getImageViewMatrix();
        Matrix matrixInSize = new Matrix();
        matrixInSize.set(matrixInView);
        // Maps view coordinates to the output side. For example, a 1080 px wide view with
        // side=2160 gives dif_scale 2.0. postScale runs after the view matrix, so translation is
        // scaled too.
        float dif_scale = side * 1.0f / picTouch.getWidth();
        matrixInSize.postScale(dif_scale, dif_scale);
        canvas.drawBitmap(pic_bmp, matrixInSize, null);
      }
      if (getStickerCount() != 0) {
        // The sticker layer is stretched from its own size into side x side. It is recycled on a
        // later handler turn, so it is only valid while this method draws it.
        final Bitmap stickers = surfaceView.getResultBitmap();
        Rect dstRectStick = new Rect(0, 0, side, side);
        canvas.drawBitmap(stickers, new Rect(0, 0, stickers.getWidth(), stickers.getHeight()), dstRectStick, null);
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (!stickers.isRecycled()) {
              stickers.recycle();
            }
          }
        });
      }
      // The snap layer is drawn last, on top of everything. No dif_scale is applied to the canvas
      // before this call.
      dragSnapView.drawSnapInCanvas(canvas);
    }
    return result_bit;
  }

  //添加阴影
  public Bitmap setShadow(Bitmap bitmap, int color) {
    // The shadow is 3 dp wide, converted to pixels.
    Bitmap bitmapShade = shadowfilter(bitmap, color, ScreenInfoUtil.dip2px(getContext(),3));
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    setImageBitmap(bitmapShade);
    return bitmapShade;
  }

  //添加边框
  public Bitmap setBorder(Bitmap bitmap, int color) {
    Bitmap bitmapBorder = borderFilter(bitmap, color, ScreenInfoUtil.dip2px(getContext(),3));
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    setImageBitmap(bitmapBorder);
    return bitmapBorder;
  }

  /**
   * shadowfilter:给图案加上阴影.
   *
   * @param bitmap 图案
   * @return 图片.
   */
  private Bitmap shadowfilter(Bitmap bitmap, int color, int shadowWidth) {
    if (bitmap == null) {
      return bitmap;
    }
    if (bitmap.isRecycled()) {
      return bitmap;
    }
    if (shadowWidth <= 0) {
      return bitmap;
    }
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    Bitmap shadowImage = null;
    // Portrait case, keeping the height. For 100x200 and shadowWidth 6: w=112, h=212, r≈1.893,
    // s_w=200/1.893+0.5≈106.2, so the canvas is 106x200. The picture goes into (6,6,100,194),
    // which is 94x188 and keeps the 1:2 ratio.
    if (bitmapHeight > bitmapWidth) {
      int w = bitmapWidth + 2 * shadowWidth;
      int h = bitmapHeight + 2 * shadowWidth;
      float r = (float) h / (float) w;
      // Adding 0.5 before the int cast rounds to the nearest pixel for these positive values.
      float s_w = bitmapHeight / r + 0.5f;
      int s_width = (int) s_w;

      shadowImage = Bitmap.createBitmap(s_width, bitmapHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(shadowImage);
      Paint paint = new Paint();
      paint.setColor(color);
      paint.setShadowLayer(shadowWidth, 0, 0, color);
      Rect b_rect = new Rect(shadowWidth, shadowWidth, s_width - shadowWidth, bitmapHeight - shadowWidth);
      canvas.drawRect(new Rect(b_rect), paint);
      // The shadow layer is cleared so only the backing rect casts the blur, not the picture drawn
      // over it.
      paint.setShadowLayer(0, 0, 0, 0);
      canvas.drawBitmap(bitmap, null, b_rect, paint);
    } else {
      int w = bitmapWidth + 2 * shadowWidth;
      int h = bitmapHeight + 2 * shadowWidth;
      float r = (float) h / (float) w;
      float s_h = bitmapWidth * r + 0.5f;
      int s_height = (int) s_h;
      shadowImage = Bitmap.createBitmap(bitmapWidth, s_height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(shadowImage);
      Paint paint = new Paint();
      paint.setColor(color);
      paint.setShadowLayer(shadowWidth, 0, 0, color);
      Rect b_rect = new Rect(shadowWidth, shadowWidth, bitmapWidth - shadowWidth, s_height - shadowWidth);
      canvas.drawRect(new Rect(b_rect), paint);
      paint.setShadowLayer(0, 0, 0, 0);
      canvas.drawBitmap(bitmap, null, b_rect, paint);
    }
    return shadowImage;
  }

  /**
   * 描边
   */
  private Bitmap borderFilter(Bitmap bitmap, int color, int borderWidth) {
    if (bitmap == null) {
      return bitmap;
    }
    if (bitmap.isRecycled()) {
      return bitmap;
    }
    if (borderWidth <= 0) {
      return bitmap;
    }
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    Bitmap borderImage = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(borderImage);
    Paint paint = new Paint();
    paint.setColor(color);
    Rect b_rect = new Rect(borderWidth, borderWidth, bitmapWidth - borderWidth, bitmapHeight - borderWidth);
    canvas.drawRect(new Rect(0, 0, bitmapWidth, bitmapHeight), paint);
    canvas.drawBitmap(bitmap, null, b_rect, paint);
    return borderImage;
  }

  public void changeDisplayType() {
    if (picTouch != null) {
      // Only FILL_TO_SCREEN switches to FIT_TO_SCREEN; any other display type switches to
      // FILL_TO_SCREEN.
      if (picTouch.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
        picTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      } else {
        picTouch.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
      }
      picTouch.resetDisplay();
    }
  }

  /**
   * 尺寸变动
   *
   * @param scale 变动比例
   */
  public void setScreenScale(float scale) {
    // Passes scale divided by the current scale: with a current scale of 2.0 and scale 1.5,
    // changeScale receives 0.75.
    float old_scale = picTouch.getScale();
    old_scale = 1.0f / old_scale;
    picTouch.changeScale(old_scale * scale);
  }

  /**
   * 释放资源
   */
  public void dispose() {
    // After this, the background and every sticker bitmap are released, so getResultBitmap must
    // not be called again.
    FOBitmapUtil.recycleImageView(bgImage);
    if (activity != null) {
      activity = null;
    }
    if (surfaceView != null && getStickerCount() > 0) {
      List<StickerRenderable> list = surfaceView.getStickers();
      if (list != null) {
        for (StickerRenderable stickerRenderable : list) {
          Sticker sticker = stickerRenderable.getSticker();
          // Text stickers free their image through releaseImage; for any other sticker its bitmap
          // is recycled directly.
          if (sticker instanceof SmallTextSticker) {
            ((SmallTextSticker) sticker).releaseImage();
          } else {
            Bitmap b = sticker.getBitmap();
            if (b != null && !b.isRecycled()) {
              b.recycle();
            }
          }
        }
      }
    }
  }

  /**
   * 添加贴纸
   */
  public void addSticker(final Bitmap bmp, float x, float y) {
    initPanel();
    // A null bmp throws at bmp.getWidth() and is caught here, so no sticker is added.
    try {
      //当有多边框选择全部取消
      List<StickerRenderable> selList = surfaceView.getStickers();
      for (StickerRenderable stickerRenderable : selList) {
        Sticker sticker = stickerRenderable.getSticker();
        if (sticker instanceof ImageSticker) {
          ((ImageSticker) sticker).setIsSelect(false);
        }
      }
      ImageSticker sticker = new ImageSticker(this.getWidth());
      sticker.setIsSelect(true);
      Bitmap copy = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(copy);
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawBitmap(bmp, 0, 0, null);
      if (bmp != null && bmp.isRecycled()) {
        bmp.recycle();
      }
      sticker.setBitmap(copy);
      float s = getHeight() / 5.0f / sticker.getHeight();
      if (SysConfig.isMinScreen()) {
        s = getHeight() / 3.0f / sticker.getHeight();
      }
      selectedSticker = sticker;
      rotateTrans = new Matrix();
      panTrans = new Matrix();
      scaleTrans = new Matrix();
      scaleTrans.postScale(s, s);
      // The offset uses half the unscaled bitmap size, with integer division: a 101 px wide bitmap
      // shifts by 50.
      panTrans.postTranslate(x - bmp.getWidth() / 2, y - bmp.getHeight() / 2);
      surfaceView.addSticker(sticker, rotateTrans, panTrans, scaleTrans);
      if (surfaceView.getVisibility() != VISIBLE) {
        surfaceView.setVisibility(VISIBLE);
      }
      surfaceView.onShow();
      // The redraw, focus and touch result are posted, so they run after the add has finished.
      handler.post(new Runnable() {
        @Override
        public void run() {
          surfaceView.invalidate();
          surfaceView.findFocus();
          surfaceView.setSelected(true);
          surfaceView.setTouchResult(true);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deselects all image stickers like the other overload, but scales the sticker to displayWidth x
   * displayHeight times a screen factor. On a 1080 px wide screen s=1.08; below 1000 px it is
   * raised by 1.5, so 720 px gives 1.08 too. A 400 px wide sticker with displayWidth 200 gets
   * scaleX 0.5 x 1.08 = 0.54.
   */
  public void addSticker(float x, float y, final Bitmap bmp, float displayWidth, float displayHeight) {
    initPanel();
    try {
      //当有多边框选择全部取消
      List<StickerRenderable> selList = surfaceView.getStickers();
      for (StickerRenderable stickerRenderable : selList) {
        Sticker sticker = stickerRenderable.getSticker();
        if (sticker instanceof ImageSticker) {
          ((ImageSticker) sticker).setIsSelect(false);
        }
      }
      ImageSticker sticker = new ImageSticker(this.getWidth());
      sticker.setIsSelect(true);
      Bitmap copy = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(copy);
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawBitmap(bmp, 0, 0, null);
      if (bmp != null && bmp.isRecycled()) {
        bmp.recycle();
      }
      sticker.setBitmap(copy);
      float s = ( ScreenInfoUtil.screenWidth(getContext())) / 1000.0f;
      if (ScreenInfoUtil.screenWidth(getContext()) < 1000) {
        s = ( ScreenInfoUtil.screenWidth(getContext())) / 1000.0f * 1.5f;
      }
      float scaleX = (displayWidth / sticker.getWidth()) * s;
      float scaleY = (displayHeight / sticker.getHeight()) * s;
      selectedSticker = sticker;
      rotateTrans = new Matrix();
      panTrans = new Matrix();
      scaleTrans = new Matrix();
      scaleTrans.setScale(scaleX, scaleY);
      float centerX = sticker.getWidth() / 2f;
      float centerY = sticker.getHeight() / 2f;
      // Shifts by the distance the sticker's center moves when it is scaled about the origin. With
      // centerX 200 and scaleX 0.54 this is 200 x 0.54 - 200 = -92.
      panTrans.postTranslate(centerX * scaleX - centerX, centerY * scaleY - centerY);
      panTrans.postTranslate(x - bmp.getWidth() / 2, y - bmp.getHeight() / 2);
      surfaceView.addSticker(sticker, rotateTrans, panTrans, scaleTrans);
      if (surfaceView.getVisibility() != VISIBLE) {
        surfaceView.setVisibility(VISIBLE);
      }
      surfaceView.onShow();
      handler.post(new Runnable() {
        @Override
        public void run() {
          surfaceView.invalidate();
          surfaceView.findFocus();
          surfaceView.setSelected(true);
          surfaceView.setTouchResult(true);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns 0 while the surface is missing.
   */
  public int getStickerCount() {
    if (surfaceView != null) {
      return surfaceView.getStickersCount();
    }
    return 0;
  }

  @Override
  public void stickerSelected(Sticker sticker) {
    if (sticker instanceof ImageSticker) {
      selectedSticker = (ImageSticker) sticker;
      // Read before the loop below clears every flag; otherwise it would always be false.
      boolean isSelected = selectedSticker.isSelect();
      List<StickerRenderable> list_s = surfaceView.getStickers();
      for (StickerRenderable stickerRenderable : list_s) {
        Sticker sti = stickerRenderable.getSticker();
        if (sti instanceof ImageSticker) {
          ((ImageSticker) sti).setIsSelect(false);
        }
      }
      if (isSelected) {
        surfaceView.cancelSelected();
        handler.post(new Runnable() {
          @Override
          public void run() {
            surfaceView.setTouchResult(false);
          }
        });
      } else {
        selectedSticker.setIsSelect(true);
        handler.post(new Runnable() {
          @Override
          public void run() {
            surfaceView.setTouchResult(true);
          }
        });
      }
    } else {
      // Any sticker that is not an ImageSticker is cast to SmallTextSticker, so any other type
      // would throw here.
      textSticker = (SmallTextSticker) sticker;
      handler.post(new Runnable() {
        @Override
        public void run() {
          surfaceView.setTouchResult(true);
        }
      });
    }
  }

  @Override
  public void onImageDown(Sticker sticker) {

  }

  /**
   * Rebuilds the text sticker's bitmap, then resizes the surface's current sticker to match. This
   * is only right while textSticker is the sticker the surface holds as current.
   */
  public void updateWatermarkSticker() {
    try {
      if (textSticker == null) {
        return;
      }
      textSticker.updateBitmap();
      int w = textSticker.getWidth();
      int h = textSticker.getHeight();
      surfaceView.replaceCurrentStickerSize(w, h);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void editButtonClicked() {
    Sticker sticker = surfaceView.getCurRemoveSticker();
    if (sticker instanceof ImageSticker) {
      selectedSticker = (ImageSticker) sticker;
      Bitmap b = selectedSticker.getBitmap();
      // The bitmap is recycled before the sticker is removed, so it must not be drawn again.
      if (b != null && !b.isRecycled()) {
        b.recycle();
      }
      surfaceView.removeCurSelectedSticker();
      selectedSticker = null;
      List<StickerRenderable> list_s = surfaceView.getStickers();
      for (StickerRenderable stickerRenderable : list_s) {
        Sticker sti = stickerRenderable.getSticker();
        if (sti instanceof ImageSticker) {
          ((ImageSticker) sti).setIsSelect(false);
        }
      }
    } else if (sticker instanceof SmallTextSticker) {
      if (sticker != null) {
        ((SmallTextSticker) sticker).releaseImage();
      }
      textSticker = null;
      surfaceView.removeCurSelectedSticker();
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        surfaceView.setTouchResult(false);
        SizeView.this.invalidate();
      }
    });
  }

  @Override
  public void noStickerSelected() {
    List<StickerRenderable> list_s = surfaceView.getStickers();
    for (StickerRenderable stickerRenderable : list_s) {
      if (stickerRenderable.getSticker() instanceof ImageSticker) {
        ImageSticker s = (ImageSticker) stickerRenderable.getSticker();
        s.setIsSelect(false);
      }
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        surfaceView.setTouchResult(false);
      }
    }, 200);
  }

  @Override
  public void onDoubleClicked() {
    // Compares by reference, so only a double tap on the tracked text sticker opens the editor;
    // the inner null check stops the case where both sides are null.
    if (surfaceView != null && textSticker == surfaceView.getCurRemoveSticker()) {
      if (textSticker != null && activity != null) {
        activity.editTextSticker(textSticker.getTextDrawer());
      }
    }
  }

  public TemplateSquareActivity getActivity() {
    return activity;
  }

  public void setActivity(TemplateSquareActivity activity) {
    this.activity = activity;
  }

  public StickerCanvasView getSurfaceView() {
    return surfaceView;
  }

  /**
   * Called at the start of both addSticker overloads, so the panel is reset before every add.
   */
  private void initPanel() {
    panel = surfaceView.getImageTransformPanel();
    panel.setPicture(false);
  }

  /**
   * Snap text lives on the drag layer, which getResultBitmap draws above all other layers.
   */
  public void addSnapText(CharSequence text) {
    dragSnapView.addSnapView(text);
  }

  public void removeSelectSnap() {
    dragSnapView.removeSelectSnap();
  }

  public void setSnapAlpha(int progress) {
    dragSnapView.setSnapAlpha(progress);
  }

  public void showSnapView() {
    dragSnapView.setVisibility(VISIBLE);
  }

  /**
   * GONE also removes the layer from layout. getResultBitmap still calls drawSnapInCanvas whatever
   * the visibility.
   */
  public void hideSnapView() {
    dragSnapView.setVisibility(GONE);
  }

  public void setSnapListener(DragSnapView.SnapListener listener) {
    dragSnapView.setSnapListener(listener);
  }

}
