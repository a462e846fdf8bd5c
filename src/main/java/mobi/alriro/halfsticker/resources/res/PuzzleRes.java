/*
 * Puzzle layout resource that reads a JSON file from assets and keeps the parsed object, which is
 * later handed to the layout builder.
 */
package mobi.alriro.halfsticker.resources.res;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONObject;

public class PuzzleRes extends WBRes {
	private String layoutPath;
	private JSONObject jsonObject;

	public String getLayoutPath() {
		return layoutPath;
	}

	public void setLayoutPath(String layoutPath) {
		this.layoutPath = layoutPath;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * 拼图布局数据
     */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * 从 assets 中的 json 文件装载拼图数据
	 */
	public void loadDataFromFile() {
		// A null path skips loading and leaves jsonObject unchanged.
		if (layoutPath == null || layoutPath == "") {
			return;
		}
		AssetManager assetManager = context.getAssets();
		try {
			StringBuilder inputStr = new StringBuilder();
			InputStream is = assetManager.open(layoutPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is), 4096);
			// Lines are appended without separators; JSON tolerates this because line breaks are
			// only whitespace between tokens.
			String line = reader.readLine();
			while (line != null) {
				inputStr.append(line);
				line = reader.readLine();
			}
			reader.close();
			jsonObject = new JSONObject(inputStr.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
