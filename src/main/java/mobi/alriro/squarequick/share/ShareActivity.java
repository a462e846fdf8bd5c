/*
 * Saves the edited square image, read from the bitmap cache, as a JPEG to the pictures folder as
 * soon as the screen is created, then lets the user send the saved file to other apps. Each share
 * button sets shareType and calls toShare, which does nothing until the save callback has set
 * shareUri and isCanBeShared through the handler. A banner ad sits on an inflated page that joins
 * the pager only after the save succeeds, and an interstitial ad is shown as soon as it loads. A
 * clip-history overlay offers saved strings to the copy dialog, and its list is written to
 * preferences when it closes and in onDestroy.
 */
package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.activity.CropActivity;
import club.talnetro.instasquare.activity.HomeActivity;
import club.talnetro.instasquare.activity.SysConfig;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.application.InstaSquareApplication;
import club.talnetro.instasquare.lib.ad.AD300_250AdmobLoder;
import club.talnetro.instasquare.lib.ad.AdLoaderFactory;
import club.talnetro.instasquare.widget.ClipHistoryLayout;
import club.talnetro.instasquare.widget.ClipListAdapter;
import club.talnetro.instasquare.widget.PagerContainer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.bitmap.output.share.ShareToApp;
import mobi.alriro.lib.bitmap.output.share.ShareToFacebook;
import mobi.alriro.lib.bitmap.output.share.ShareToInstagram;
import mobi.alriro.lib.bitmap.output.share.ShareToNoTagApp;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;

public class ShareActivity extends FragmentActivityTemplate {
	/**
	 * Set by each share button just before toShare; it picks the branch there.
	 */
	private ShareType shareType;
	/**
	 * Null until onSaveDone stores the saved file's URI; the mail and viewer paths rebuild a
	 * FileProvider URI from its path.
	 */
	private Uri shareUri;
	private ProgressWheel progressWheel;
	private RelativeLayout otherLayout;
	private FrameLayout otherBg;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity; save
	 * callbacks post through it so view changes run there.
	 */
	private Handler handler = new Handler();
	public static Activity lastActivity;
	private PagerContainer pagerContainer;
	private FrameLayout layout_txt;
	/**
	 * Gate for toShare: false until the save succeeds, and set back to false if saving throws.
	 */
	private boolean isCanBeShared = false;
	/**
	 * Owned by this activity: shown in the preview, saved to disk, and recycled in onDestroy.
	 */
	private Bitmap resultBitmap;
	/**
	 * The caller's "Activity" intent extra, a String rather than an Android Context.
	 */
	private String context;
	private RelativeLayout rootView;
	private ClipHistoryLayout clipHistoryLayout;
	private InterstitialAd admobInterstitialAd;
	private FrameLayout admobLayout;
	/**
	 * Fallback image placed in the banner slot; the banner's onAdLoaded removes it and sets this
	 * back to null.
	 */
	private ImageView fcImageView;
	private View facebookNativeView;
	private LinearLayout nativeView;
	/**
	 * Ad page inflated in onCreate; it reaches the pager only in initShareAdLayout, after the
	 * save.
	 */
	private View shareAd;
	private ShareAdAdapter adAdapter;
	private ShareCopyDialog copyDialog;
	/**
	 * SAVE and BRUSH have no case in toShare, so they reach the default branch and do nothing.
	 */
	public enum ShareType{
		SAVE,INS,FACEBOOK,TWITTER,MAIL,MORE,WHATSAPP,MESSAGE,BRUSH,OTHER
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Must come before every findViewById below, which would otherwise return null.
		setContentView(R.layout.share_view);
		pagerContainer = findViewById(R.id.layout_ad);
		layout_txt= findViewById(R.id.layout_txt);
		rootView = findViewById(R.id.root_layout);
		Intent intent=getIntent();
		resultBitmap= BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
		context = intent.getStringExtra("Activity");
		otherBg = findViewById(R.id.other_bg);
		// Tapping the dim backdrop of the other-apps panel hides it with a 300 ms fade from full
		// to 0.1 alpha.
		otherBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherBg.getVisibility() == View.VISIBLE) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
					alphaAnimation.setDuration(300);
					otherBg.startAnimation(alphaAnimation);
					otherBg.setVisibility(View.GONE);
				}
			}
		});
		otherLayout = findViewById(R.id.other_layout);
		progressWheel= findViewById(R.id.share_progress_wheel);
		// Every share button follows the same pattern; taps made before the save finishes are
		// dropped by toShare's gate.
		findViewById(R.id.btn_share_ins).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.INS;
				toShare();
			}
		});
		findViewById(R.id.btn_share_whatsapptop).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.WHATSAPP;
				toShare();
			}
		});
		findViewById(R.id.btn_share_twitter).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.TWITTER;
				toShare();
			}
		});
		findViewById(R.id.btn_share_facebook).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.FACEBOOK;
				toShare();
			}
		});
		findViewById(R.id.btn_share_messenger).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.MESSAGE;
				toShare();
			}
		});
		findViewById(R.id.btn_share_more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.MORE;
				toShare();
			}
		});
		findViewById(R.id.btn_share_mail).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.MAIL;
				toShare();
			}
		});
		findViewById(R.id.btn_share_other).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareType=ShareType.OTHER;
				toShare();
			}
		});
		findViewById(R.id.save_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Finishes this screen, starts HomeActivity only if no instance exists, and finishes any
		// live template or crop screen, so Home is what remains.
		findViewById(R.id.btn_save_home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();


				if (FragmentActivityTemplate.GetLastCreateActivity(HomeActivity.class) == null) {
					//不存在再开启
					Intent intent1 = new Intent(ShareActivity.this, HomeActivity.class);
					startActivity(intent1);
				}

				if (FragmentActivityTemplate.GetLastCreateActivity(TemplateSquareActivity.class) != null) {
					TemplateSquareActivity.GetLastCreateActivity(TemplateSquareActivity.class).finish();
				}
				if (FragmentActivityTemplate.GetLastCreateActivity(CropActivity.class) != null) {
					CropActivity.GetLastCreateActivity(CropActivity.class).finish();
				}

			}
		});
		
		ImageView img = findViewById(R.id.save_image);
		// Any exception while setting the preview is only printed, so the screen still opens.
		try {
			img.setImageBitmap(resultBitmap);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The mask is shown only after the save; it wraps the saved file in a content URI for the
		// authority "club.talnetro.instasquare" and grants read access so a viewer app can open
		// it.
		findViewById(R.id.save_image_mask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareUri!=null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String path = shareUri.getPath();
					File f1 = new File(path);
					Uri contentUri = FileProvider.getUriForFile(ShareActivity.this, "club.talnetro.instasquare", f1);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri, "image/*");
					startActivity(intent);
				}
			}
		});
		Answers.getInstance().logContentView(new ContentViewEvent().putContentType("Share Activity"));

		// With a null parent, inflate ignores the attach flag, so shareAd has no parent until it
		// becomes a pager page.
		shareAd = ((LayoutInflater) (getSystemService(LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_share_ad, null, true);
		nativeView = shareAd.findViewById(R.id.layout_ad);
		// Starts the banner load before the save, so it may already be filled when the page
		// appears.
		loadAdmobNormalAd();

		// On small screens the pager is pinned to the bottom with 5 px top and bottom margins, the
		// text block is hidden, and the inner pager is centred with no margins.
		if(SysConfig.isMinScreen()){
			RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) pagerContainer.getLayoutParams();
			param.setMargins(0, 5, 0, 5);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pagerContainer.setLayoutParams(param);
			layout_txt.setVisibility(View.GONE);
			FrameLayout.LayoutParams param2= (FrameLayout.LayoutParams) pagerContainer.getmViewPager().getLayoutParams();
			param2.setMargins(0,0,0,0);
			param2.gravity= Gravity.CENTER;
			pagerContainer.getmViewPager().setLayoutParams(param2);
		}


		// Offline, admobInterstitialAd stays null and loadAdmobInterstitialAd is never called.
		if (SysInfoUtil.isConnectingToInternet(this)) {
			admobInterstitialAd=new InterstitialAd(this);
			admobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			loadAdmobInterstitialAd();
		}

		// Runs last, after every view the save callbacks touch has been looked up.
		toSaveImage();

	}

	/**
	 * Shows the ad page in the pager once the image is saved.
	 */
	private void initShareAdLayout() {
		// The pager gets exactly one page, the ad view.
		List<View> views=new ArrayList<>();
		views.add(shareAd);
		adAdapter=new ShareAdAdapter(views);
		pagerContainer.getmViewPager().setAdapter(adAdapter);
	}

	@Override
	public void onDestroy(){
		// Written before super.onDestroy so the clip list is stored even if the overlay was never
		// closed.
		saveClipHistoryToNative();
		super.onDestroy();
		lastActivity=null;

		// The isRecycled check stops a second recycle; nulling the field drops the reference.
		if(resultBitmap!=null&&!resultBitmap.isRecycled()) {
			resultBitmap.recycle();
			resultBitmap=null;
		}
		BitmapUtil.RecycleImageView(fcImageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Skips the banner when offline or when SysInfoUtil reports the WebView may not open; any
	 * exception during setup is swallowed, leaving the slot without a banner.
	 */
	protected void loadAdmobNormalAd() {
		if (!SysInfoUtil.isConnectingToInternet(InstaSquareApplication.context)) {
			return;
		}
		if(SysInfoUtil.isWebViewMayNotOpen(this)){
			return;
		}
		try {
			admobLayout = shareAd.findViewById(R.id.admob_ad);
			admobLayout.setVisibility(View.VISIBLE);
			AD300_250AdmobLoder loader = (AD300_250AdmobLoder) AdLoaderFactory.get300_250AdLoader();
			loader.loadAdView(this, admobLayout, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
			// Once the banner loads, the fallback image (if one was added) is removed so the two
			// do not overlap.
			loader.getAdView().setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (fcImageView != null) {
						admobLayout.removeView(fcImageView);
						fcImageView = null;
					}
				}
			});
		}catch (Exception e){}
	}


	/**
	 * Adds the asset image to the banner slot only once, while fcImageView is null; a tap opens
	 * the named app or its store listing, and exceptions are swallowed.
	 */
	private void loadFotoCollageAd() {
		try {
			if(fcImageView==null) {
				admobLayout = shareAd.findViewById(R.id.admob_ad);
				admobLayout.setVisibility(View.VISIBLE);


				Bitmap b = BitmapUtil.getImageFromAssetsFile(getResources(), "ad/photocollage_native.jpg");
				fcImageView = new ImageView(InstaSquareApplication.context);
				fcImageView.setImageBitmap(b);
				fcImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OtherApp.openIntentOrInMarket(InstaSquareApplication.context, "mobi.alriro.fotocollage", "mobi.alriro.fotocollage.activity.HomeActivity");
					}
				});
				admobLayout.addView(fcImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


			}
		}catch (Exception e){}
	}

    public void toShare() {
    	if (!isCanBeShared) {
			return;
		}
        switch (shareType) {
            case INS:
            	// Any stored value other than "y" goes straight to Instagram; a null or "y" value
            	// first opens the copy dialog with no hashtag, e.g. "n" shares at once while "y"
            	// shows the dialog.
            	String hashTag=PreferencesUtil.get(this,SysConfig.SYSCONFIG_TAG,SysConfig.HASHTAG_TAG);
            	if(hashTag!=null&&!"y".equals(hashTag)){
            		toInsImage();
            	}else{
            		showCopyDialog(null);
            	}
                break;
            case FACEBOOK:
                toFaceBookImage();
				Answers.getInstance().logShare(new ShareEvent().putMethod("Facebook"));
				break;
			case TWITTER:
				toTwitterImage();
				Answers.getInstance().logShare(new ShareEvent().putMethod("Twitter"));
				break;
			case MAIL:
				toMailImage();
				Answers.getInstance().logShare(new ShareEvent().putMethod("Mail"));
				break;
			case MORE:
				toMoreImage();
				Answers.getInstance().logShare(new ShareEvent().putMethod("More"));
				break;
			case WHATSAPP:
				toWhatsApp();
				Answers.getInstance().logShare(new ShareEvent().putMethod("Whatsapp"));
				break;
			case MESSAGE:
				toMessageImage();
				Answers.getInstance().logShare(new ShareEvent().putMethod("Messenger"));
				break;
			// OTHER only opens the panel, so unlike the app branches it logs no share event.
			case OTHER:
				clickOther();
				break;
			default:
				break;
		}
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image (Home's SIZE_PICK_IMAGE request) opens the template screen on it and closes
		// this one. A null URI only shows a toast.
		if (resultCode == Activity.RESULT_OK && requestCode == HomeActivity.SIZE_PICK_IMAGE) {
			Uri uri=data.getData();
			if(uri!=null) {
				Intent intent = new Intent(this, TemplateSquareActivity.class);
				intent.putExtra("uri", uri.toString());
				startActivity(intent);
				this.finish();
			}else{
				Toast.makeText(InstaSquareApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Acts only when the panel is GONE: the backdrop fades in over 300 ms, and the panel stays
	 * INVISIBLE so it keeps its measured height, then after 300 ms slides up from its own height
	 * over 500 ms.
	 */
	private void clickOther(){
		if (otherBg.getVisibility() == View.GONE) {
			otherBg.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
			alphaAnimation.setDuration(300);
			otherBg.startAnimation(alphaAnimation);

			otherLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					otherLayout.setVisibility(View.VISIBLE);
					TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, otherLayout.getHeight(), 0);
					translateAnimation.setDuration(500);
					translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
					otherLayout.startAnimation(translateAnimation);
				}
			}, 300);
		}
	}
    public void toSaveImage() {
		// Whenever the wheel reaches 0 it is set to 1, and at 1 it is set back to 0, so it keeps
		// sweeping until hidden.
		progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
			@Override
			public void onProgressUpdate(float progress) {
				if (progress==0) {
					progressWheel.setProgress(1);
				} else if (progress==1) {
					progressWheel.setProgress(0);
				}
			}
		});
		// Saves as JPEG to the app's pictures folder; both callbacks post their work to the
		// handler instead of touching views directly.
		SaveToSD.saveImage(this, resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
			@Override
			public void onSavingException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure the gate stays closed and the wheel is hidden, so the share
						// buttons do nothing for the rest of this screen.
						Toast.makeText(ShareActivity.this, mobi.alriro.lib.rate.R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
						isCanBeShared=false;
						progressWheel.setVisibility(View.INVISIBLE);
					}
				});
			}

			@Override
			public void onSaveDone(String fileName, final Uri uri) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Storing the URI before opening the gate means toShare never sees the
						// gate open with a null URI.
						shareUri = uri;
						isCanBeShared = true;
						// Adds the ad page only now, so the ad appears together with the save
						// result.
						initShareAdLayout();

						findViewById(R.id.btn_save_home).setVisibility(View.VISIBLE);
						findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
						findViewById(R.id.img_save).setVisibility(View.VISIBLE);
						progressWheel.setVisibility(View.INVISIBLE);
						findViewById(R.id.txt_share_save).setVisibility(View.VISIBLE);
						// The toast shows the save-completed text with the file path on a second
						// line.
						Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_completed) + "\n" + uri.getPath(), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	public void showCopyDialog(String hashtag){
    	// Creates a new dialog on every call; the activity is passed to it through
    	// setShareActivity.
    	copyDialog=new ShareCopyDialog(ShareActivity.this, R.style.MyDialog,hashtag);
    	copyDialog.setShareActivity(ShareActivity.this);
    	copyDialog.show();
	}
    public void toInsImage() {

    	ShareToInstagram.shareImageFromUri(this, shareUri, true);
    }

    public void toMoreImage() {

    	ShareToNoTagApp.shareImageFromUri(this, shareUri);

    }

    public void toFaceBookImage() {
		ShareToFacebook.shareImageFromUri(this,shareUri);
    }

    public void toMessageImage() {
    	ShareToFacebook.shareImageToMessageFromUri(this,shareUri);

    }

    public void toTwitterImage() {
        // Shares to the Twitter package via ShareToApp with the "sharetw" key and the default tag
        // text.
        ShareToApp.shareImageFromUri(this, OtherAppPackages.twitterPackage,"sharetw", ShareTag.getDefaultTag(this), shareUri);

    }
    public void toMailImage() {
		// Sends the single saved image as a one-item EXTRA_STREAM list, whose FileProvider
		// authority is this app's package name.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// Two empty To entries and no CC entries, so the user fills in the recipients.
		String requestReceivers[] = {"", ""};
		String ccReceivers[] = {};
		intent.putExtra(Intent.EXTRA_EMAIL, requestReceivers);
		intent.putExtra(Intent.EXTRA_CC, ccReceivers);
		intent.putExtra(Intent.EXTRA_TEXT, "body");
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		String path = shareUri.getPath();
		File f1 = new File(path);
		Uri uri1 = FileProvider.getUriForFile(this, getPackageName(), f1);
		imageUris.add(uri1);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.setType("image/*");
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
    }
    public void toWhatsApp(){
        // Same call as the Twitter share, with the WhatsApp package and the same "sharetw" key.
        ShareToApp.shareImageFromUri(this, OtherAppPackages.whatsappPackage,"sharetw", ShareTag.getDefaultTag(this), shareUri);
    }
    /**
     * Builds the overlay only while the field is null; each close path nulls it after removal, so
     * the next call builds a fresh one.
     */
    public void clickClip(){
    	if(clipHistoryLayout==null){
    		clipHistoryLayout=new ClipHistoryLayout(this);
    		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    		rootView.addView(clipHistoryLayout, param);
    		clipHistoryLayout.setBtnClipBckClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fades out over 200 ms, then removes the view 200 ms later, once the fade has
					// run.
					AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
					alphaAnimation.setDuration(200);
					clipHistoryLayout.startAnimation(alphaAnimation);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							rootView.removeView(clipHistoryLayout);
							clipHistoryLayout=null;
						}
					}, 200);
					// Saves the list right away rather than waiting for the delayed removal.
					saveClipHistoryToNative();
				}
			});
    		clipHistoryLayout.setClipListViewOnItemClickListener(new ClipListAdapter.OnItemClickListener() {
				@Override
				public void itemClick(View view, int position) {
					// Each row's tag holds its clip string, which the copy dialog receives as the
					// hashtag.
					String shareStr=(String) view.getTag();
					showCopyDialog(shareStr);
					AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
					alphaAnimation.setDuration(200);
					clipHistoryLayout.startAnimation(alphaAnimation);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							rootView.removeView(clipHistoryLayout);
							clipHistoryLayout=null;
						}
					}, 200);
				}
			});
    	}
    }
    
    /**
     * Stores each string in the shared list under its index as the key under the name "clip", e.g.
     * ["#a", "#b"] becomes {"0": "#a", "1": "#b"}; an empty list saves an empty map.
     */
    private void saveClipHistoryToNative(){
    	HashMap<String, Object> map=new HashMap<String, Object>();
    	for (int i=0;i<(InstaSquareApplication.stringList.size());i++){
    		map.put(String.valueOf(i), InstaSquareApplication.stringList.get(i));
    	}
    	PreferencesUtil.save(this, "clip", map);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the clip overlay first, then the other-apps panel, and only finishes the
    	// screen when neither is open.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		if(clipHistoryLayout!=null){
    			AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
    			alphaAnimation.setDuration(200);
    			clipHistoryLayout.startAnimation(alphaAnimation);
    			handler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					rootView.removeView(clipHistoryLayout);
    					clipHistoryLayout=null;
    				}
    			}, 200);
    			saveClipHistoryToNative();
    		}else if(otherBg.getVisibility()==View.VISIBLE){
    			AlphaAnimation alphaAnimation=new AlphaAnimation(1,0.1f);
    			alphaAnimation.setDuration(300);
    			otherBg.startAnimation(alphaAnimation);
    			otherBg.setVisibility(View.GONE);
    		}else{
    			this.finish();
    		}
    	}
    	// Returns false for every key and never calls super.onKeyDown, so the handling above
    	// replaces the default back action.
    	return false;

    	
    }
	/**
	 * Callers must have created admobInterstitialAd first, which onCreate does only when online.
	 */
	private void loadAdmobInterstitialAd(){
		AdRequest adRequest=new AdRequest.Builder().build();
		admobInterstitialAd.loadAd(adRequest);
		Log.i("tag_ad", "loadAdmobInterstitialAd: ");
		admobInterstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdLoaded() {
				try {
					// Shows the interstitial the moment it loads; any failure to show is only
					// printed.
					admobInterstitialAd.show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onAdOpened() {

			}
		});
	}
}
