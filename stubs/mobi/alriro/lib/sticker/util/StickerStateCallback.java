// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: what the sticker canvas
// reports while it is touched.
package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

public interface StickerStateCallback {
  void stickerSelected(Sticker sticker);

  void onImageDown(Sticker sticker);

  /** The selected sticker's remove corner was tapped. */
  void editButtonClicked();

  void noStickerSelected();

  void onDoubleClicked();
}
