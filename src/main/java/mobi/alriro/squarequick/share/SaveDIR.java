package mobi.alriro.squarequick.share;

/** Where SaveToSD writes: PICTURESAPPDIR is the app's folder in the public Pictures folder. */
public enum SaveDIR {
	PICTURESAPPDIR
}
