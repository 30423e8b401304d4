/*
 * Fits the whole image, given by its pixel width and height, into the view while keeping its
 * aspect ratio. It does this by recomputing a scale-and-center matrix whenever the view size
 * changes.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * 看大图用的ImageView: 按图片的宽高把整张图缩放到View中并居中
 */
public class MyImageView extends ImageView {

	private final int imageWidth;
	private final int imageHeight;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// Matrix mode is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without positive image sizes, no matrix is set.
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// The smaller ratio fits both sides; for example, 400x300 in 800x800 gives scale 2, an
		// 800x600 image, and a downward shift of 100.
		float scale = Math.min((float) w / imageWidth, (float) h / imageHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((w - imageWidth * scale) / 2, (h - imageHeight * scale) / 2);
		setImageMatrix(matrix);
	}
}
