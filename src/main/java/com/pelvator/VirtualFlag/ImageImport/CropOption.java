/*
 * Bundles a display title, an icon and an Intent into one plain holder.
 */
package com.pelvator.VirtualFlag.ImageImport;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
	
}
