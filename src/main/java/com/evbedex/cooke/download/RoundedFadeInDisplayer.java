/*
 * Draws the bitmap with rounded corners through the parent displayer, then runs the image loader's
 * fade-in animation on the same view. Both effects come from one displayer object.
 */
package com.evbedex.cooke.download;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounds the picture's corners, then fades it in: the options builder keeps only one displayer.
 */
public class RoundedFadeInDisplayer extends RoundedBitmapDisplayer {
	private final int durationMillis;

	public RoundedFadeInDisplayer(int cornerRadiusPixels, int durationMillis) {
		super(cornerRadiusPixels);
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		super.display(bitmap, imageAware, loadedFrom);
		// This runs after super.display, so the view already shows the rounded image when the fade
		// starts; durationMillis sets its length.
		FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
	}
}
