/*
 * Shows a dialog with an editable caption. On Copy, the caption is stored in the "square_xml"
 * preferences, put on the system clipboard, handed to the hosting ShareActivity and logged with
 * Answers. Before the views are bound, getClipList merges the "clip" preference file, the caption
 * and the current clipboard text into the application-wide InstaSquareApplication.stringList,
 * which the history check reads. setShareActivity must be called before the dialog is shown:
 * onCreate loads or writes the stored caption, and the Copy handler does its work, only when an
 * activity is set.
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
import club.talnetro.instasquare.application.InstaSquareApplication;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

import java.util.HashMap;

import mobi.alriro.lib.sysutillib.PreferencesUtil;

public class ShareCopyDialog extends Dialog {
	private View copyButton;
	/**
	 * Fallback caption, used unless the constructor gets a non-null message or a caption saved by
	 * an earlier Copy is found.
	 */
	private String defaultMessage = "#squarephoto #followme #tagsforlikes #squarequick #likeforlike #instasize #vscocam #followback #shoutout #emotions #emojis #selfie";
	private EditText editText;
	private ShareActivity shareActivity;
	private HashMap<String, String> clipMap;
	private TextView txtHistory;
	private View btnHistory;
	/**
	 * True when the constructor got a non-null message; it makes onCreate write that message over
	 * the stored caption instead of loading it.
	 */
	private boolean messageGiven;

	public ShareCopyDialog(Context context, int theme, String defaultMessage) {
		super(context, theme);
		if (defaultMessage != null) {
			this.defaultMessage = defaultMessage;
			messageGiven = true;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share_copy);

		// Runs before the history check below, because that check reads the list getClipList
		// fills.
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
		// Puts the cursor after the last character, so typing extends the caption.
		editText.setSelection(defaultMessage.length());
		copyButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clipboard;

					if (shareActivity != null) {
						// Stored first, so the next opening without a given message shows this
						// edited text.
						PreferencesUtil.save(shareActivity, "square_xml",
								"copy_message",
								editText.getText().toString());
						// The strict comparison sends HONEYCOMB itself down the older
						// android.text.ClipboardManager branch; later levels use a ClipData
						// labelled "share_ins".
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

					ShareCopyDialog.this.dismiss();

					btnHistory.setEnabled(true);
					txtHistory.setTextColor(Color.parseColor("#4285f4"));
				} catch (Exception e) {
					// An exception thrown before dismiss is only printed, and the dialog stays
					// open.
					e.printStackTrace();
				}
			}
		});

		btnHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareActivity.clickClip();
				ShareCopyDialog.this.dismiss();
			}
		});
	}

	public ShareActivity getShareActivity() {
		return shareActivity;
	}

	public void setShareActivity(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	// Fills the shared history: default message first, current clipboard text last
	@SuppressWarnings("unchecked")
	public void getClipList() {
		if (InstaSquareApplication.stringList.size() == 0) {
			clipMap = (HashMap<String, String>) PreferencesUtil.getAll(
					getContext(), "clip");
			// Reads the entries keyed "0", "1" and so on up to the map size minus one, so the
			// stored index order becomes the list order.
			for (int i = 0; i < clipMap.size(); i++) {
				InstaSquareApplication.stringList.add(i, clipMap.get(String
						.valueOf(i)));
			}
		}

		// Removing before inserting leaves one copy of the caption, at index 0. Example: [a, d, b]
		// with caption d becomes [d, a, b].
		InstaSquareApplication.stringList.remove(defaultMessage);
		InstaSquareApplication.stringList.add(0, defaultMessage);

		String clip = getClipboardHistory();
		if (clip != null) {
			// The trim drops only index 4, once, and runs before the clip's duplicate is removed.
			// Example: [d, a, b, c, e] with clipboard text c loses e, then c moves to the end,
			// giving [d, a, b, c]. With text x, the result is [d, a, b, c, x].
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
		// Only the first item of the primary clip is read. Null comes back when there is no clip
		// or that item holds no text.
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
