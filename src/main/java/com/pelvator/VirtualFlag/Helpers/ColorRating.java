/*
 * Holds one color as separate red, green and blue ints plus a count, so candidates can be ranked
 * by count with compare and separated by channel distance with differsEnough; ImageColorTools
 * fills and shifts these objects in place through setRGBv.
 */
package com.pelvator.VirtualFlag.Helpers;

import android.graphics.Color;
import android.util.Log;

public class ColorRating {
	private int _r;
	private int _g;
	private int _b;
	private int _value;
	
	public ColorRating(){
		_r=0;
		_g=0;
		_b=0;
		_value=0;
	}
	
	public ColorRating(int r, int g, int b, int v){
		_r=r;
		_g=g;
		_b=b;
		_value=v;
	}
	
	/**
	 * Sums the absolute channel differences; for (192,0,0) against (128,64,0) that is 64+64+0 =
	 * 128, which exceeds a limit of 30.
	 */
	public boolean differsEnough(ColorRating cr, int maxDiff){
		int diff = 0;
		diff += Math.abs(_r - cr.getR());
		diff += Math.abs(_g - cr.getG());
		diff += Math.abs(_b - cr.getB());
		
		Log.v("setBackgroundColorsFromImage", "Diff: "+diff
				+" r: "+_r+ " g: "+_g+" b: "+_b+
				" (r: "+cr.getR()+ " g: "+cr.getG()+" b:"+cr.getB()+")");
		
		if(diff > maxDiff)
			return true;
		else
			return false;
				
	}
	public int getColor(){
		return Color.rgb(_r, _g, _b);
	}
	
	public int getAlphaColor(){
		return Color.argb(0, _r, _g, _b);
	}
	
	public void setRGBv(int r, int g, int b, int v){
		_r=r;
		_g=g;
		_b=b;
		_value=v;
	}
	
	public int getR(){
		return _r;
	}
	public int getB(){
		return _b;
	}
	public int getG(){
		return _g;
	}
	public int getValue(){
		return _value;
	}
	
	
	public boolean compare(int v){
		if(v>_value){
			return true;
		}else{
			return false;
		}		
	}
	
}
