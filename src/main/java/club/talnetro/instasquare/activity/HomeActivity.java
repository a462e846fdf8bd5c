/*
 * Home screen that gets an image from the gallery or the camera and hands its URI to
 * TemplateSquareActivity. Each button starts an external activity for a result. onActivityResult
 * then forwards the image as a "uri" extra under request code PIC_RESULT. picStyle records which
 * source was used, so that when the template screen returns result code PIC_RESULT after a gallery
 * pick, the picker opens again. On devices where PermissionsHelper.isMorHigher() holds, storage
 * permission is tracked through PermissionsHelper callbacks; camera permission is asked for on
 * each tap. The background bitmap is loaded in onStart and recycled in onStop.
 */
package club.talnetro.instasquare.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.application.InstaSquareApplication;
import club.talnetro.instasquare.utils.FOBitmapUtil;
import club.talnetro.instasquare.utils.PermissionsHelper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class HomeActivity extends FragmentActivityTemplate implements PermissionsHelper.PermissionsListener {

    private LinearLayout nativeView;
    private ImageView homeBgImage;
    private FrameLayout bgLayout;

    /**
     * Used as the request code when starting TemplateSquareActivity, and also compared against the
     * result code that screen returns.
     */
    public static final int PIC_RESULT = 1;
    public static final int SIZE_PICK_IMAGE = 2;
    public static final int SIZE_CAMERA_IMAGE = 3;

    /**
     * Set only just before TemplateSquareActivity starts; it stays 0 until the first image is
     * chosen.
     */
    private int picStyle;

    /**
     * Reused for every analytics event; each put replaces the same key, so the map holds one
     * entry.
     */
    private Map<String, String> maps = new HashMap<>();

    /**
     * onActivityResult rebuilds this same path itself instead of reading this field.
     */
    private File mCurrentPhotoFile;

    private PermissionsHelper mPermissionsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getWindow().setBackgroundDrawableResource(R.color.main_color);

        bgLayout = findViewById(R.id.home_bg_fl);

        findViewById(R.id.btn_home_gallery_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setType("image/*");
                startActivityForResult(intent1, SIZE_PICK_IMAGE);

                maps.put("home button", " Gallery ");
                FlurryAgent.logEvent("home event", maps);

                Answers.getInstance().logCustom(
                        new CustomEvent("HomeButton")
                                .putCustomAttribute("homebutton", "Gallery"));
            }
        });

        findViewById(R.id.btn_home_camera_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If camera permission is missing, a request is made and this tap neither opens
                // the camera nor logs anything; the user has to tap again once it is granted.
                if (requestPermission(Manifest.permission.CAMERA)) {
                    clickCamera();
                    maps.put("home button", " Camera ");
                    FlurryAgent.logEvent("home event", maps);
                    Answers.getInstance().logCustom(
                            new CustomEvent("HomeButton")
                                    .putCustomAttribute("homebutton", "Camera"));
                }
            }
        });

        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
        // Sets the background height to 10/8 of the screen width in integer pixels; for example, a
        // width of 1080 gives 10800 / 8 = 1350.
        bgLayoutParams.height = ScreenInfoUtil.screenWidth(this) * 10 / 8;

        homeBgImage = this.findViewById(R.id.home_bg);

        if (PermissionsHelper.isMorHigher()) {
            setupPermissions();
        }
    }

    /**
     * The bitmap is reloaded on every start because onStop recycles it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Bitmap bitmap;
        Log.i("MyTest", "onStart");
        if (InstaSquareApplication.isLowMemoryDevice) {
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/img_home_pic.jpg", 2);
        } else {
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/img_home_pic.jpg");
        }
        homeBgImage.setImageBitmap(bitmap);
    }

    private void clickSelfAd(){
        OtherApp.openIntentOrInMarket(this, "mobi.alriro.foodcamera", "mobi.alriro.foodcamera.activity.LoadingActivity");
        maps.put("home button"," SelfAd ");
        FlurryAgent.logEvent("home event", maps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a helper, the flag turns true only once checkPermissions succeeds. Without one,
        // which happens when setupPermissions never ran, nothing is checked and the flag is set.
        if (PermissionsHelper.isMorHigher() && !mPermissionsSatisfied) {
            if (mPermissionsHelper != null) {
                if (mPermissionsHelper.checkPermissions()) mPermissionsSatisfied = true;
            } else {
                mPermissionsSatisfied = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the background bitmap while the screen is hidden; onStart decodes it again.
        FOBitmapUtil.recycleImageView(homeBgImage);
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful pick or capture results are forwarded. The else branch reacts to result
        // code PIC_RESULT (1) whatever the request code.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case HomeActivity.SIZE_PICK_IMAGE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(HomeActivity.this, TemplateSquareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        picStyle = SIZE_PICK_IMAGE;
                        startActivityForResult(intent, HomeActivity.PIC_RESULT);
                    } else {
                        Toast.makeText(HomeActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Because EXTRA_OUTPUT was passed, the photo is read from the fixed file path
                // rather than from the returned intent.
                case HomeActivity.SIZE_CAMERA_IMAGE: {
                    Uri uri_camera = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/talnetro_instasquare_camera.jpg"));
                    Intent it = new Intent(this, TemplateSquareActivity.class);
                    it.putExtra("uri", uri_camera.toString());
                    picStyle = SIZE_CAMERA_IMAGE;
                    startActivityForResult(it, PIC_RESULT);
                }
                break;
            }
        }else if(resultCode == PIC_RESULT){
            // Reopens the picker only after a gallery pick; after a camera shot, or before any
            // pick (picStyle 0), nothing happens.
            if(picStyle != SIZE_CAMERA_IMAGE){
                if(picStyle == SIZE_PICK_IMAGE){
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent1.setType("image/*");
                    startActivityForResult(intent1, SIZE_PICK_IMAGE);
                }
            }
        }
    }

    //拍照
    public void clickCamera() {
        // If external storage is not mounted, the tap silently does nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            // mkdirs returns false when the folder already exists, and the result is not checked,
            // so an existing folder is fine.
            file.mkdirs();// 创建文件夹
            mCurrentPhotoFile = new File(file, "talnetro_instasquare_camera.jpg");
            Uri imageUri = Uri.fromFile(mCurrentPhotoFile);
            // From Lollipop on, the file URI is swapped for a FileProvider content URI whose
            // authority is the package name; the camera app writes through it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File file1 = new File(imageUri.getPath());
                imageUri = FileProvider.getUriForFile(this, getPackageName(), file1);
            }
            // Starting the capture activity can throw, for example when no camera app handles the
            // intent; the error is only printed.
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, SIZE_CAMERA_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPermissions() {
        mPermissionsHelper = PermissionsHelper.attach(this);
        // Requests WAKE_LOCK and external storage write access; camera permission is handled
        // separately by requestPermission.
        mPermissionsHelper.setRequestedPermissions(
                Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Despite its name, this request code is also used for the camera request.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

    /**
     * Returns true only if the permission is already granted; otherwise it starts an asynchronous
     * system request and returns false at once.
     */
    public boolean requestPermission(String tempPermission) {
        if (ContextCompat.checkSelfPermission(this, tempPermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{tempPermission}, EXTERNAL_STORAGE_REQ_CODE);
            return false;
        } else {
            return true;
        }
    }

    private boolean mPermissionsSatisfied = false;

    @Override
    public void onPermissionsSatisfied() {
        mPermissionsSatisfied = true;
    }

    @Override
    public void onPermissionsFailed(String[] permissions) {
        // Re-checks the reported permissions. If they turn out to be held, the screen carries on;
        // otherwise it shows a toast and closes.
        if (mPermissionsHelper.hasSelfPermission(permissions)) {
            mPermissionsSatisfied = true;
        } else {
            // permissions denied;
            mPermissionsSatisfied = false;
            Toast.makeText(this, "square photo needs sufficient permissions to function, please try again.",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
