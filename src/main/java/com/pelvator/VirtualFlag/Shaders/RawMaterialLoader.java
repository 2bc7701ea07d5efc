package com.pelvator.VirtualFlag.Shaders;

import android.content.Context;

import java.util.Scanner;

/**
 * Reads the text of the app's raw resources, such as the shader sources in res/raw. The renderer
 * hands it the app's context once, before any material is made.
 */
public class RawMaterialLoader {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * setContext must run first, or the static context is null and this throws a
	 * NullPointerException.
	 */
	public static String fetch(int resourceId) {
		// The \\A delimiter makes the whole resource a single token, and an empty resource returns
		// an empty string.
		Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
