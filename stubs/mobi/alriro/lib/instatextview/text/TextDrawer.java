// Stands in for the maker's library mobi.alriro.lib, written from the app's calls. No line of the app creates a
// text sticker, so this is a plain stand-in that lets the code run.
package mobi.alriro.lib.instatextview.text;

/** The text of a caption sticker; the app only hands it on to the text editor. */
public class TextDrawer {
}
