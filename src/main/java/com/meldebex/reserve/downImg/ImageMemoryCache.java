/*
 * Holds bitmaps in memory keyed by image address, in a static map shared by every instance. A
 * running byte total is checked against a limit derived once from the app's memory class, and
 * every access locks on the map.
 */
package com.meldebex.reserve.downImg;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存: 所有实例共用一个缓存, 按最近使用淘汰, 总大小不超过应用可用内存的1/8
 */
public class ImageMemoryCache {

	/**
	 * Access order is set to true, so get and put move an entry to the end, and iteration starts
	 * at the least recently used entry.
	 */
	private static final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private static int maxSize = 0; // 字节
	private static int size = 0;

	public ImageMemoryCache(Context context) {
		synchronized (cache) {
			if (maxSize == 0) {
				int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// The memory class is in megabytes; for example, 64 gives 8,388,608 bytes. Only
				// the first instance sets it.
				maxSize = 1024 * 1024 * memClass / 8;
			}
		}
	}

	/** 从缓存中取图片, 没有时返回null */
	public Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			return cache.get(url);
		}
	}

	/** 图片放入缓存 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		synchronized (cache) {
			Bitmap old = cache.put(url, bitmap);
			if (old != null) {
				// Replacing an existing address subtracts the old bitmap, so the total counts each
				// key once.
				size -= sizeOf(old);
			}
			size += sizeOf(bitmap);
			// 超出大小时淘汰最久未用的
			Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
			while (size > maxSize && it.hasNext()) {
				Map.Entry<String, Bitmap> eldest = it.next();
				// Reaching the new bitmap means every older entry is already gone, so an image
				// larger than the limit still stays cached on its own.
				if (eldest.getValue() == bitmap) {
					break;
				}
				size -= sizeOf(eldest.getValue());
				it.remove();
			}
		}
	}

	private static int sizeOf(Bitmap bitmap) {
		// Bytes per row times rows; for example, a 100x100 ARGB_8888 bitmap gives 400 x 100 =
		// 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
