// Stands in for the maker's library mobi.alriro.lib, written from the app's calls. No line of the app creates a
// text sticker, so this is a plain stand-in that lets the code run.
package mobi.alriro.lib.instatextview.textview;

import android.app.Activity;

public class AndroidBug5497Workaround {
  /** Leaves the activity's layout as it is. */
  public static void assistActivity(Activity activity) {
  }
}
