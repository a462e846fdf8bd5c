// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image of a sticker cell (view_template_icon_item): a plain ImageView. */
public class BorderImageView extends ImageView {

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
