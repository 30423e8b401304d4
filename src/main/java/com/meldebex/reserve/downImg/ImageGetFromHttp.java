/*
 * Fetches an image address with one HTTP GET and decodes the bytes. It decodes either at full size
 * or, for big images, scaled down by a power of two chosen from the screen size. Both public
 * methods go through download and return null when it does.
 */
package com.meldebex.reserve.downImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 从网络下载图片, 失败时返回null
 */
public class ImageGetFromHttp {

	/** 下载图片 */
	public static Bitmap downloadBitmap(String url, Context context) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 下载大图: 缩小到不小于屏幕的尺寸再解码, 以省内存 */
	public static Bitmap downloadBigBitmap(String url, Context context) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the width and height into options; no pixels are allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// Doubles the sample only while the halved image still covers the longer screen side in
		// both dimensions. For example, with a screen side of 1280 and a 4000x3000 image, sample 2
		// passes (2000, 1500) and sample 4 fails (1000), so it decodes at 2000x1500.
		while (options.outWidth / (sample * 2) >= screen && options.outHeight / (sample * 2) >= screen) {
			sample *= 2;
		}
		// A fresh Options is needed because the first one still has inJustDecodeBounds set, which
		// would return no bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** HTTP GET, 返回内容; 非200或出错时返回null */
	private static byte[] download(String url) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// A new client is made per call and shut down here on every path, including the
			// non-200 and exception returns.
			client.getConnectionManager().shutdown();
		}
	}
}
