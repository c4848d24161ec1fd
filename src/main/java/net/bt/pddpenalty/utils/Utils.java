package net.bt.pddpenalty.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * Reads a whole asset as UTF-8 text; an asset that cannot be read gives an empty string.
	 */
	public static String readTextFromAssetsFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// A single read may return fewer bytes than asked, so reading loops until -1 and
			// buffers the whole file.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			return os.toString("UTF-8");
		} catch (IOException e) {
			Log.e("Utils", "cannot read asset " + fileName, e);
			// Failure gives an empty string, so callers show a blank text instead of crashing.
			return "";
		}
	}
}
