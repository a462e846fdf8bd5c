/*
 * Runs the same caption dialog as ShareCopyDialog, hosted by a TemplateSquareActivity instead.
 * Copy stores the edited caption in the "square_xml" preferences, places it on the clipboard,
 * calls the activity's toInsImage and logs the share with Answers. getClipList first fills the
 * application-wide InstaSquareApplication.stringList from the "clip" preferences, the caption and
 * the clipboard text. The activity must be set through setShareActivity before the dialog is
 * shown, since both the stored-caption handling in onCreate and the Copy handler act only when it
 * is non-null.
 */
package mobi.alriro.squarequick.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.activity.TemplateSquareActivity;
import club.talnetro.instasquare.application.InstaSquareApplication;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

import java.util.HashMap;

import mobi.alriro.lib.sysutillib.PreferencesUtil;

public class ShareCopyDialog2 extends Dialog {
	private View copyButton;
	/**
	 * Fallback caption, replaced by a non-null constructor message or by the caption an earlier
	 * Copy stored.
	 */
	private String defaultMessage = "#squarephoto #followme #tagsforlikes #squarequick #likeforlike #instasize #vscocam #followback #shoutout #emotions #emojis #selfie";
	private EditText editText;
	private TemplateSquareActivity shareActivity;
	private HashMap<String, String> clipMap;
	private TextView txtHistory;
	private View btnHistory;
	/**
	 * Set only by a non-null constructor message; onCreate then saves that message instead of
	 * loading the stored one.
	 */
	private boolean messageGiven;

	public ShareCopyDialog2(Context context, int theme, String defaultMessage) {
		super(context, theme);
		if (defaultMessage != null) {
			this.defaultMessage = defaultMessage;
			messageGiven = true;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share_copy);

		// Must precede the history check, which reads the list this call fills.
		getClipList();
		btnHistory = findViewById(R.id.btn_clipHistory);
		txtHistory = findViewById(R.id.txt_history);
		if (InstaSquareApplication.stringList.size() > 0) {
			btnHistory.setEnabled(true);
			txtHistory.setTextColor(Color.parseColor("#56c1f0"));
		} else {
			btnHistory.setEnabled(false);
			txtHistory.setTextColor(Color.parseColor("#8f8f8f"));
		}
		copyButton = findViewById(R.id.copy_button);
		editText = findViewById(R.id.copy_edit_text);

		if (shareActivity != null) {
			String save = PreferencesUtil.get(shareActivity, "square_xml",
					"copy_message");
			// With no message given, the caption stored by the last Copy is shown again; a given
			// message (a pick from the history) replaces the stored one.
			if (save != null && !messageGiven) {
				defaultMessage = save;
			} else {
				PreferencesUtil.save(shareActivity, "square_xml",
						"copy_message", defaultMessage);
			}
		}
		editText.setText(defaultMessage);
		// Places the cursor after the last character, so typing adds to the end of the caption.
		editText.setSelection(defaultMessage.length());
		copyButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clipboard;

					if (shareActivity != null) {
						// Saving the edited text lets the next plain opening of the dialog show it
						// again.
						PreferencesUtil.save(shareActivity, "square_xml",
								"copy_message",
								editText.getText().toString());
						// With the strict comparison, HONEYCOMB itself uses the older
						// android.text.ClipboardManager; later levels set a ClipData labelled
						// "share_ins".
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							clipboard = (ClipboardManager) shareActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData
									.newPlainText("share_ins",
											editText.getText().toString());
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboards = (android.text.ClipboardManager) shareActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboards.setText(editText.getText().toString());
						}

						shareActivity.toInsImage();

						Answers.getInstance().logShare(
								new ShareEvent().putMethod("Instagram"));
						Answers.getInstance().logCustom(
								new CustomEvent("Share Ins count")
										.putCustomAttribute("Share",
												"Instagram"));
					}

					ShareCopyDialog2.this.dismiss();

					btnHistory.setEnabled(true);
					txtHistory.setTextColor(Color.parseColor("#4285f4"));
				} catch (Exception e) {
					// Any exception before dismiss is printed and leaves the dialog open.
					e.printStackTrace();
				}
			}
		});

		btnHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareActivity.clickClip();
				ShareCopyDialog2.this.dismiss();
			}
		});
	}

	public TemplateSquareActivity getShareActivity() {
		return shareActivity;
	}

	public void setShareActivity(TemplateSquareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	// Fills the shared history: default message first, current clipboard text last
	@SuppressWarnings("unchecked")
	public void getClipList() {
		if (InstaSquareApplication.stringList.size() == 0) {
			clipMap = (HashMap<String, String>) PreferencesUtil.getAll(
					getContext(), "clip");
			// Looks up the keys "0" to size minus one in turn, so the stored index order becomes
			// the list order.
			for (int i = 0; i < clipMap.size(); i++) {
				InstaSquareApplication.stringList.add(i, clipMap.get(String
						.valueOf(i)));
			}
		}

		// Removing first keeps a single copy of the caption at the front. Example: [a, d, b] with
		// caption d becomes [d, a, b].
		InstaSquareApplication.stringList.remove(defaultMessage);
		InstaSquareApplication.stringList.add(0, defaultMessage);

		String clip = getClipboardHistory();
		if (clip != null) {
			// Only index 4 is dropped, once, and before the clip text's own duplicate goes.
			// Example: [d, a, b, c, e] with clipboard text c becomes [d, a, b, c]; with text x it
			// becomes [d, a, b, c, x].
			if (InstaSquareApplication.stringList.size() >= 5) {
				InstaSquareApplication.stringList.remove(4);
			}
			InstaSquareApplication.stringList.remove(clip);
			InstaSquareApplication.stringList.add(clip);
		}
	}

	public String getClipboardHistory() {

		ClipboardManager clipboard = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the primary clip's first item is read. Null is returned when there is no clip or
		// that item carries no text.
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null) {
				return item.getText().toString();
			}
		}

		return null;
	}
}
