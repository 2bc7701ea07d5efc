package com.pelvator.VirtualFlag;

import rajawali.wallpaper.Wallpaper;

public class WallpaperService extends Wallpaper {
	private RenderingEngine mRenderer;
	
	@Override
	public Engine onCreateEngine() {
		mRenderer = new RenderingEngine(this);
		// Creates a new renderer per engine; mRenderer holds only the latest one.
		return (new WallpaperEngine(getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE), getBaseContext(), mRenderer, false));
	}

}
