/*
 * Gathers program-wide constants: eight distinct int codes numbered 0 to 7, so each can be told
 * apart when compared, plus one string naming a bitmap cache.
 */
package com.pelvator.VirtualFlag.Helpers;

public class VFConstants {
	public static final int PICK_IMAGE_FROM_CAMERA =0;
    public static final int PICK_IMAGE_FROM_GALLERY =1;
    public static final int CROP_IMAGE = 2;
    public static final int PICK_FLAG = 3;
    public static final int CF_EXISTS = 4;
    public static final int CF_WRITE = 5;
    public static final int CF_READ = 6;
    public static final int CF_WRITEDEFAULT = 7;
    
    public static final String TMP_IMG_CACHE = "bitmap_working_cache";
}
