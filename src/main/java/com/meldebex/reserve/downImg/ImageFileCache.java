/*
 * Keeps downloaded bitmaps as PNG files on external storage, one file per image address. Each file
 * is named by the hex MD5 of the address, so any URL maps to a fixed name that is legal on the
 * filesystem. getImage and saveBitmap both resolve the path through getFile, so they always agree
 * on the name.
 */
package com.meldebex.reserve.downImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 图片文件缓存: 存在SD卡的 meldebex2.0/cache 下, 文件名由图片地址得出
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "meldebex2.0/cache";

	/** 从文件缓存中取图片, 没有时返回null */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 图片存入文件缓存, 存不下(如没有SD卡)时不存 */
	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		File file = getFile(url);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so that a later getImage does not decode a truncated
			// image.
			file.delete();
		}
	}

	private File getFile(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
		return new File(dir, fileName(url));
	}

	/** 图片地址的MD5作文件名 */
	private String fileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte into 0 to 255, and %02x pads to two digits; for
				// example, -1 gives ff and 10 gives 0a, so each name is 32 characters.
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
