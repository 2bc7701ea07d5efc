/*
 * Derives a pair of theme colors from a bitmap and builds randomized gradient presets from them.
 * setBackgroundColorsFromImage counts pixels into coarse color buckets, ranks the six most
 * popular, and saves a main and a second color under "mCommonColor" and "smCommonColor";
 * getNewPreset reads those keys back, defaulting to white and red, and randomly nudges each
 * color's hue, saturation and value.
 */
package com.pelvator.VirtualFlag.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvator.VirtualFlag.Presets.GradientPreset;

import java.util.Random;

public class ImageColorTools {
	
	public static GradientPreset getNewPreset(Context currentContext) {
		
		Random r = new Random();
		float[] mCColor = new float[3];
		float[] smCColor = new float[3];
		Color.colorToHSV(currentContext.getSharedPreferences( "rajawalisharedprefs", Context.MODE_PRIVATE).getInt("mCommonColor", Color.WHITE), mCColor);
		Color.colorToHSV(currentContext.getSharedPreferences( "rajawalisharedprefs", Context.MODE_PRIVATE).getInt("smCommonColor", Color.RED), smCColor);
		
		float maxHueChange = 20;
		float maxSaturationChange = 0.1f;
		float maxValueChange = 0.1f;
		
		// Hue shifts by under 20 degrees, saturation and value by under 0.1, each staying within
		// its range.
		mCColor[0] += getValidAddValue(mCColor[0], maxHueChange, 0, 360);
		smCColor[0] += getValidAddValue(smCColor[0], maxHueChange, 0, 360);
		mCColor[1] += getValidAddValue(mCColor[1], maxSaturationChange, 0, 1);
		smCColor[1] += getValidAddValue(smCColor[1], maxSaturationChange, 0, 1);
		mCColor[2] += getValidAddValue(mCColor[2], maxValueChange, 0, 1);
		smCColor[2] += getValidAddValue(smCColor[2], maxValueChange, 0, 1);		
		
		
		return new GradientPreset("",
				Color.HSVToColor(smCColor),
				Color.HSVToColor(mCColor), 
				r.nextInt(40)+40, 
				r.nextInt(30)+70, 
				0);
	}
	
	private static float getValidAddValue(float currValue, float maxChanger, float minLim, float maxLim){
		Random r = new Random();
		// Dividing maxChanger by 1 to 100 makes the magnitude run from 0 at a divisor of 1 up to
		// 19.8 for hue at 100; hue 355 drawing +10 would pass 360 and so ends at 345.
		float resultChange = getRandomSign() * (maxChanger - maxChanger / (r.nextInt(100) + 1));
		
		// reverse the direction if the change would leave the allowed range
		if (currValue + resultChange > maxLim) {
			resultChange *= -1; 
		} else if (currValue + resultChange < minLim) {
			resultChange *= -1; 
		}
		
		return resultChange;
		
	}
	
	private static int getRandomSign(){
		Random r = new Random();
		// Draws 51 to 99 give +1 and 0 to 50 give -1.
		return (r.nextInt(100)>50)?1:-1;
	}
	
	public static void setBackgroundColorsFromImage(Bitmap bmp, Context currentContext){
    	
    	/*
    	 Using a Simple algorithm. A pixel is an array with 3 values: R,G,B
    	 We create a multi-dimensional array and increase the value 
    	 in the matching location for every pixel.
    	 [][][] r,g,b
    	*/
    	
    	//resolution of division
    	final int resolution = 64;
    	final int maxNumberOfGoodColors = 6;
    	
    	final int popularDiff = 30;
    	final int minimalPopularity = 20;
    	
    	int width = bmp.getWidth();
    	int height = bmp.getHeight();
    	
    	int[][][] rgb = new int[resolution][resolution][resolution];
    	
    	for (int i = 0; i < width; i++) {
    		
    		for (int j = 0; j < height; j++) {
    			int pixel = bmp.getPixel(i, j);
    			// Dividing a 0–255 channel by 64 gives a bucket 0 to 3, so only indices 0–3 of
    			// each dimension fill; red 200 lands in bucket 3 and is later restored as 3*64 =
    			// 192.
    			int red = Color.red(pixel)/resolution;
    			int green = Color.green(pixel)/resolution;
    			int blue = Color.blue(pixel)/resolution;
    			rgb[red][green][blue]++;  			    			
    		}    		    		   		
    	}	   	
    	
    	ColorRating[] colorRatings = new ColorRating[maxNumberOfGoodColors];
    	for(int i=0; i<colorRatings.length; i++){
    		colorRatings[i] = new ColorRating();
    	}
    	
    	for (int i = 0; i < resolution; i++) {
    		for (int j = 0; j < resolution; j++) {
    			for (int k = 0; k < resolution; k++) {
    				// Entries stay sorted: a bucket that beats entry l moves the entries from l on
    				// down one place before it takes l.
    				for(int l=0; l<colorRatings.length; l++){
    					// compare is strict, so a bucket tied with an entry falls behind it and
    					// the earlier bucket keeps its place.
    					if(colorRatings[l].compare(rgb[i][j][k])){
    						for(int m=colorRatings.length-1; m>l; m--){
    							colorRatings[m].setRGBv(colorRatings[m-1].getR(), colorRatings[m-1].getG(), colorRatings[m-1].getB(), colorRatings[m-1].getValue());
    						}
    						colorRatings[l].setRGBv(i*resolution, j*resolution, k*resolution, rgb[i][j][k]);
    						break;
    					}    					
    				}
    			}    			
    		}   		    		   		
    	}	
    	
    	int secondColorToChooseIdx=1;
    	// The second color is the first runner-up whose channel distance from the top color
    	// exceeds 30 and whose count exceeds 20% of pixels outside the top bucket; with 10000
    	// pixels and 6000 on top it needs over 800. If none qualifies, index 1 stays.
    	int remainingPixels=width*height;
    	remainingPixels-=colorRatings[0].getValue();
    	for(int i=1; i<colorRatings.length; i++){
    		if(colorRatings[0].differsEnough(colorRatings[i],popularDiff)){    			
    			if(((double)colorRatings[i].getValue()/(double)(remainingPixels)>((double)minimalPopularity/100))){
    				
    				secondColorToChooseIdx=i;
    				break;
    			}
    		}   		   		
    	}
    	// Both colors are saved with alpha 0 via commit, which writes synchronously.
    	currentContext.getSharedPreferences( "rajawalisharedprefs", Context.MODE_PRIVATE).edit().
    		putInt("mCommonColor", colorRatings[0].getAlphaColor()).commit();
    	
    	currentContext.getSharedPreferences( "rajawalisharedprefs", Context.MODE_PRIVATE).edit().
			putInt("smCommonColor", colorRatings[secondColorToChooseIdx].getAlphaColor()).commit();
    	

    }
	
}
