/*
 * Manages two JPEG files in the app's private files directory, current_flag.jpg and temp_flag.jpg.
 * Each has an existence check, a writer that compresses a bitmap at quality 100 over any existing
 * file, a reader that decodes at full size, and a writer that fills it from a bundled asset.
 * decodeFile separately loads any file downsampled by a power of two, and the copy overloads
 * funnel File and Uri sources into a byte-stream copy.
 */
package com.pelvator.VirtualFlag.Helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelvator.VirtualFlag.Localization.Localization;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ImageFSHandler {
	
	// image functions
	
	public static boolean imageExist(Context cont){
		// The path is rebuilt from the files directory on every call, so all current-flag methods
		// address the same file.
		final String FILENAME="current_flag.jpg";
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
		return myImage.exists();
	}
	/*
	 * will overwrite existing files
	 */
	public static void writeImageFile(Context cont, Bitmap outputImage ) throws IOException{
		final String FILENAME="current_flag.jpg";
		
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
        
        // Closing in finally releases the file even when compress or flush throws.
        FileOutputStream out = new FileOutputStream(myImage);
        
        try {
        	outputImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
        	out.flush();
        } finally {
        	out.close();
        }
	     
	}
	
	public static Bitmap readImageFile(Context cont) throws IOException {
		final String FILENAME="current_flag.jpg";		
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
        
		FileInputStream in=new FileInputStream(myImage);
		BufferedInputStream bis=new BufferedInputStream(in);
    	BitmapFactory.Options op=new BitmapFactory.Options();
    	// inScaled false keeps the stored pixel size instead of scaling it to the screen density.
    	op.inScaled=false;
    	// decodeStream returns null if the file cannot be decoded, which counts as a failed read.
    	Bitmap outBitmap=BitmapFactory.decodeStream(bis, null, op);
    	bis.close();
    	if(outBitmap==null)
    		throw new IOException("cannot decode "+myImage);
    	
    	return outBitmap;
    	
	}
	
	public static void writeDefaultImagePlaceHolder(Context cont) throws IOException{
		final String FILENAME="current_flag.jpg";
		AssetManager assets = cont.getResources().getAssets();
		InputStream buf;
		// A locale whose flag name has more than one character selects that flag from the assets'
		// flags folder; otherwise the generic placeholder is used.
		if(Localization.getCountryFlagnameFromLocale(Locale.getDefault().toString()).length()>1)
			buf= new BufferedInputStream(assets.open("flags/" + Localization.getCountryFlagnameFromLocale(Locale.getDefault().toString())));
		else
			buf= new BufferedInputStream(assets.open("other/_default_placeholder.jpg"));
		// The asset is decoded once and re-encoded as JPEG quality 100 into current_flag.jpg,
		// overwriting it.
		Bitmap outputImage = BitmapFactory.decodeStream(buf);
		buf.close();
		    	
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
		        
		FileOutputStream out = new FileOutputStream(myImage);
		        
		try {
			outputImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	    
	}
	
	// for temp image placeholder
	
	public static boolean tempImageExist(Context cont){
		final String FILENAME="temp_flag.jpg";
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
		return myImage.exists();
	}
	
	public static void writeTempImageFile(Context cont, Bitmap outputImage ) throws IOException{
		final String FILENAME="temp_flag.jpg";
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
        
        FileOutputStream out = new FileOutputStream(myImage);
        
        try {
        	outputImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
        	out.flush();
        } finally {
        	out.close();
        }
	     
	}
	
	public static Bitmap readTempImageFile(Context cont) throws IOException {
		final String FILENAME="temp_flag.jpg";		
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
        
		FileInputStream in=new FileInputStream(myImage);
		BufferedInputStream bis=new BufferedInputStream(in);
    	BitmapFactory.Options op=new BitmapFactory.Options();
    	op.inScaled=false;
    	Bitmap outBitmap=BitmapFactory.decodeStream(bis, null, op);
    	// Closing the buffered stream also closes the file stream beneath it. If the file cannot
    	// be decoded the result is null rather than an exception.
    	bis.close();
    	
    	return outBitmap;
    	
	}
	
	public static void writeDefaultTempImagePlaceHolder(Context cont) throws IOException{
		final String FILENAME="temp_flag.jpg";
		
		AssetManager assets = cont.getResources().getAssets();
		
		// The temp placeholder never depends on the locale.
		InputStream buf= new BufferedInputStream(assets.open("other/_default_placeholder.jpg"));
		Bitmap outputImage = BitmapFactory.decodeStream(buf);
		buf.close();
		    	
		File myImage = new File(cont.getFilesDir()+File.separator+FILENAME);		
		        
		FileOutputStream out = new FileOutputStream(myImage);
		        
		try {
			outputImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	    
	}
	
	/*
     * decode that file and resize image
     */   
    public static Bitmap decodeFile(File f){
        Bitmap bitmap = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // This pass reads only the dimensions; a second stream decodes the pixels.
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=400;
            // Halving stops as soon as either half dimension would fall below 400: a 1600x1200
            // image halves once to 800x600 (scale 2), then 300 < 400 ends the loop, so the decode
            // yields about 800x600. An image under 800 on either side keeps scale 1.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 2 makes the decoder keep every second pixel in each direction, cutting
            // memory about fourfold.
            o2.inSampleSize=scale;
            in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {}
        return bitmap;
    }
	
	// copy files
	
	public static void copy( FileInputStream src,  File dst) throws IOException {
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    // read returns -1 at end of stream, ending the loop; both streams are closed here once the
	    // copy finishes, so the caller must not reuse src.
	    while ((len = src.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    src.close();
	    out.close();
	}
	
	public static void copy( InputStream src,  File dst) throws IOException {
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = src.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    src.close();
	    out.close();
	}

	public static void copy( File src,  File dst) throws IOException {
		// A File source is opened as a FileInputStream, which the stream overload closes when
		// done.
		copy(new FileInputStream(src),dst);
	}
	
	public static void copy( Uri src,  File dst) throws IOException {
		// The Uri's path is the file's path for a file Uri; a content Uri needs a ContentResolver.
		copy(new File(src.getPath()),dst);
	}

}
