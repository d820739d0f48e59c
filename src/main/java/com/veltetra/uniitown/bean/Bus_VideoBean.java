/*
 * Bundles a Bitmap with a video path and a thumbnail path, all given together to the one
 * constructor; the fields stay public and can be reassigned.
 */
package com.veltetra.uniitown.bean;

import android.graphics.Bitmap;

public class Bus_VideoBean {

	public Bus_VideoBean(Bitmap bitmap, String videoPath, String thumbnaiPath) {
		super();
		this.bitmap = bitmap;
		this.videoPath = videoPath;
		this.thumbnaiPath = thumbnaiPath;
	}

	public Bitmap bitmap;
	public String videoPath;
	public String thumbnaiPath;
}
