/*
 * Lets the user crop the cached image and stores the result back under the same cache key.
 * onCreate loads the bitmap from BitmapIoCache into a free-form CropImageView. The confirm button
 * shows a progress dialog and crops and writes the JPEG on a worker thread. That thread then
 * signals mHandler, which runs on the main thread, closes the dialog and finishes with
 * RESULT_CROPPED. The back button finishes without setting a result, so the caller receives the
 * platform's cancelled result.
 */
package club.talnetro.instasquare.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import club.talnetro.instasquare.R;

import com.isseiaoki.simplecropview.CropImageView;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.io.BitmapIoCache;

/**
 * Lets the user crop the image cached under "talnetro_instasquare.jpg" and writes the result back
 * under the same name.
 */
public class CropActivity extends FragmentActivityTemplate {

    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        mCropView = this.findViewById(R.id.cropImageView);
        // A frame scale of 1 starts the crop frame over the whole image, so confirming without
        // dragging keeps the full picture.
        mCropView.setInitialFrameScale(1.f);
        mCropView.setBackgroundColor(Color.BLACK);
        mCropView.setCropMode(CropImageView.CropMode.FREE);

        // The read key is the same one used by the save below, so a confirmed crop overwrites the
        // image that was loaded here.
        mCropView.setImageBitmap(BitmapIoCache.getBitmap(TemplateSquareActivity.cacheFileName));

        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only by the handler after the write, so it stays up for
                // the whole crop and save.
                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The crop and JPEG encoding run off the UI thread, so large images do not
                        // block the screen.
                        BitmapIoCache.putJPG(TemplateSquareActivity.cacheFileName, mCropView.getCroppedBitmap());
                        // Message 1 is the only value the handler acts on; any other what is
                        // ignored.
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
    }

    /**
     * The result code of a finished crop: 100, not the platform's RESULT_OK (-1).
     */
    private static final int RESULT_CROPPED = 100;

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there and
     * may safely touch the dialog and call finish.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                dismissProcessDialog();
                Intent intent = new Intent(CropActivity.this, TemplateSquareActivity.class);
                setResult(RESULT_CROPPED, intent);
                finish();
            }
        }
    };

}
