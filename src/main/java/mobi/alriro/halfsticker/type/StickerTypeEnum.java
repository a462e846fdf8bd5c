/*
 * Lists the sticker categories, each carrying the asset folder path that getName returns; HISTORY
 * carries no folder path.
 */
package mobi.alriro.halfsticker.type;

import java.io.Serializable;

public enum StickerTypeEnum implements Serializable{
	
	SNAP("stickers/snap"), EMOJI1("stickers/emoji1"), EMOJI2("stickers/emoji2"), EMOJI3("stickers/emoji3"), EMOJI4("stickers/emoji4"),
	TAG("stickers/tag"), CHRISTMAS("stickers/christmas"), FRESH("stickers/fresh"), STICKY(
			"stickers/sticky"), HISTORY("");

	/**
	 * Holds the folder path, not a display name.
	 */
	private String name;
	
	public String getName() {
		return name;
	}

	private StickerTypeEnum(String name){
		this.name = name;
	}

}
