// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: the canvas's control
// panel; it only keeps the picture flag it is given.
package mobi.alriro.lib.sticker.util;

public class ImageTransformPanel {
  private boolean picture;

  public void setPicture(boolean picture) {
    this.picture = picture;
  }
}
