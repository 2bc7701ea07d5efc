package com.pelvator.VirtualFlag;

import rajawali.wallpaper.Wallpaper;

public class WallpaperService extends Wallpaper {
	private RenderingEngine mRenderer;
	
	@Override
	public Engine onCreateEngine() {
		mRenderer = new RenderingEngine(this);
		// Creates a new renderer per engine; mRenderer holds only the latest one. Mode 0 is
		// MODE_PRIVATE.
		return (new WallpaperEngine(getSharedPreferences("rajawalisharedprefs", 0), getBaseContext(), mRenderer, false));
	}

}
