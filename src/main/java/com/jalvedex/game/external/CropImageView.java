/*
 * Shows an image scaled to cover its whole view.
 */
package com.jalvedex.game.external;

import android.content.Context;
import android.widget.ImageView;

/** An ImageView that fills its bounds, cropping. */
public class CropImageView extends ImageView {
	public CropImageView(Context context) {
		super(context);
		// CENTER_CROP keeps the aspect ratio and trims the overflow evenly.
		setScaleType(ScaleType.CENTER_CROP);
	}
}
