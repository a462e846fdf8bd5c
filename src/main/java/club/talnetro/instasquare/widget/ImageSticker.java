/*
 * Extends Sticker with a selected flag that is read and written only through its getter and
 * setter.
 */
package club.talnetro.instasquare.widget;

import mobi.alriro.lib.sticker.core.Sticker;

public class ImageSticker extends Sticker {
    private boolean isSelect;
    public ImageSticker(int type) {
        super(type);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }
}
