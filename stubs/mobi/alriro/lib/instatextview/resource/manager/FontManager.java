// Stands in for the maker's library mobi.alriro.lib, written from the app's calls. No line of the app creates a
// text sticker, so this is a plain stand-in that lets the code run.
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

/** The caption fonts: the system's default, sans serif, serif and monospace typefaces. */
public class FontManager {
  private static FontManager instance;
  private final Typeface[] fonts = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

  public static FontManager getInstance() {
    if (instance == null) {
      instance = new FontManager();
    }
    return instance;
  }

  public int getCount() {
    return fonts.length;
  }

  public FontRes getRes(int index) {
    return new FontRes(fonts[index]);
  }

  public static class FontRes {
    private final Typeface typeface;

    FontRes(Typeface typeface) {
      this.typeface = typeface;
    }

    public Typeface getFontTypeface(Context context) {
      return typeface;
    }
  }
}
