/*
 * Holds the server endpoint addresses the app calls, a blocking form-POST helper and a three-level
 * bitmap lookup. Every endpoint string is built by appending an api query to URL, and
 * commHTTPPostBlock sends form fields to one of them and returns the response body. Both getBitmap
 * methods check an ImageMemoryCache first, then the shared static fileCache, then the network. On
 * a miss they write the result back to the caches, so later calls stop earlier in that chain.
 * fileCache is created by whichever getBitmap call needs it first and is then reused by both
 * methods.
 */
package com.meldebex.reserve.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.meldebex.reserve.downImg.ImageFileCache;
import com.meldebex.reserve.downImg.ImageGetFromHttp;
import com.meldebex.reserve.downImg.ImageMemoryCache;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class public_http {
	public static String MELDEBEX_USERNAME = "";

	public static String MELDEBEX_PASSWORD = "";
	/**
	 * Base address, read from the system property pricedata.url with a built-in fallback. The
	 * endpoint strings below are concatenated from it once, during class initialization, so
	 * assigning URL later leaves them on the old base.
	 */
	public static String URL = System.getProperty("pricedata.url", "http://api.pricedata.example/services/mobile/api.php");
	// 首页选车
	public static String SELECT_RESULT = URL + "?api=mobile.price_v3.select";

	// 首页车系接口的图片地址
	public static String SERIES_IMG_URL = System.getProperty("pricedata.img", "http://img.pricedata-img.example/product/bcatesub/120/");

	// 意见反馈
	public static String FEEDBACK = URL
			+ "?api=mobile.price_v3.suggestion&m=android";

	// 版本升级
	public static String UP_VERSION = URL
			+ "?api=mobile.price_v3.version&m=android";

	// 图片列表
	public static String PIC_LIST = URL + "?api=mobile.price_v3.pic";

	// 车型价格列表 type 1新车 2降价 3车商
	public static String PRD_LIST = URL
			+ "?api=mobile.price_v3.prdPriceSeller&type=1&m=android";
	public static String SERIES_JIANGJIA = URL
			+ "?api=mobile.price_v3.prdPriceSeller&m=android&type=2";
	public static String SERIES_SELLER = URL
			+ "?api=mobile.price_v3.prdPriceSeller&m=android&type=3";

	// 收藏车系
	public static String SAVE_SERIES = URL
			+ "?api=mobile.price_v3.collectCate";
	// 收藏车商
	public static String SAVE_SELLER = URL
			+ "?api=mobile.price_v3.collectSeller";

	//车型参数接口
	public static String PRD_CP =URL + "?api=mobile.price_v3.prdParam&m=android";
	
	//参数对比接口
	public static String DUIBI =URL + "?api=mobile.price_v3.prdParamCompare&m=android";
	
	//车商信息
	public static String SELLER_MESSAGE=URL+"?api=mobile.price_v3.sellerHome&m=android";

	//车商车型
	public static String SELLER_PRD=URL+"?api=mobile.price_v3.sellerConsult&m=android";

	//车商新闻
	public static String SELLER_NEWS=URL+"?api=mobile.price_v3.sellerNewsList&m=android";
	
	//车商车型详情接口
	public static String SELLER_PRD_MESSAGE=URL+"?api=mobile.price_v3.sellerPrdParam";
	
	//车型价格参考
	public static String PRD_PRICE = URL + "?api=mobile.price_v3.prdPriceSeller&m=android&type=4";
	//询价车系列表
	public static String XUNJIA_SERIES = URL + "?api=mobile.price_v3.prdlistByCid&type=3&m=android";
	//车商车型列表
	public static String XUNJIA_SELLER = URL + "?api=mobile.price_v3.sellerPrdList";
	//询价车型列表
	public static String XUNJIA_PRD = URL + "?api=mobile.price_v3.prdlistByCid&m=android&type=4";
	
	//询价车列表
	public static String XUNJIA_PRDLIST = URL + "?api=mobile.price_v3.prdlistByCid&m=android&type=1";
	//车商询价车列表
	public static String XUNJIA_SELLER_PRDLIST = URL + "?api=mobile.price_v3.prdlistByCid&m=android&type=2";
	
	//对比车型列表
	public static String DUIBI_PRDLIST = URL + "?api=mobile.price_v3.prdPriceSeller&m=android&type=5";
	
	//提交询价
	public static String XUNJIA_SEND = URL + "?api=mobile.price_v3.order&m=Android";
	//车商对比车型列表
	public static String XUNJIA_SELLER_LIST = URL + "?api=mobile.price_v3.prdlistByCid&m=android&type=5";
	//车商信息
	public static String XUNJIA_SELLER_JIN=URL+"?api=mobile.price_v3.sellerMessage";
	
	public static final int DOWN_IMG_LINE_NUM = 15;

	/**
	 * Static, so every instance and the static getBitmap share one file cache; it stays null until
	 * the first getBitmap call that misses the memory cache creates it.
	 */
	public static ImageFileCache fileCache;

	/**
	 * Posts parms to url as a UTF-8 url-encoded form and blocks the calling thread until the reply
	 * arrives. Returns the body as a string only for status 200 and null for any other status.
	 * Connection and I/O failures are thrown to the caller.
	 */
	public String commHTTPPostBlock(String url, String uname, String pwd,
			Hashtable<String, String> parms) throws Exception {

		String HTTP_STR = null;
		Credentials loginCredentials = new UsernamePasswordCredentials(uname,
				pwd);
		CredentialsProvider credsProvider = new BasicCredentialsProvider();
		// ANY_HOST with port -1 makes the credentials apply to whatever host and port challenges
		// the client.
		AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, -1);
		credsProvider.setCredentials(authScope, loginCredentials);
		// A fresh client is built on every call, so no connections or cookies carry over between
		// requests.
		AbstractHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();

		// Turns off the Expect: 100-continue handshake, so the body is sent with the headers
		// instead of after an interim reply.
		httpParams.setParameter("http.protocol.expect-continue", false);
		httpClient.setCredentialsProvider(credsProvider);

		HttpPost postMethod = new HttpPost(url);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		// With null parms no entity is set and the POST goes out without a body. Hashtable
		// enumeration order is unspecified, so field order in the body need not match insertion
		// order. Hashtable rejects null keys and values, so every pair added here is non-null.
		if (parms != null) {
			Enumeration<String> key = parms.keys();
			while (key.hasMoreElements()) {
				String k = key.nextElement();
				String v = parms.get(k);
				formparams.add(new BasicNameValuePair(k, v));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					"UTF-8");
			postMethod.setEntity(entity);
		}

		HttpResponse response = httpClient.execute(postMethod); // 执行POST方法
		// Any other code, including other 2xx codes such as 204, leaves HTTP_STR null and the body
		// unread.
		if (response.getStatusLine().getStatusCode() == 200) {// 判断是否成功
			HttpEntity entity = response.getEntity();
			HTTP_STR = EntityUtils.toString(entity);
		}
		// 返回结果，失败时为null
		return HTTP_STR;
	}

	/**
	 * Returns the bitmap for url from memory, file cache or network, in that order, or null when
	 * all three fail. The url itself is the key at both cache levels.
	 */
	public Bitmap getBitmap(String url, Context context) {

		Bitmap bitmap = null;

		ImageMemoryCache memoryCache = new ImageMemoryCache(context);

		bitmap = memoryCache.getBitmapFromCache(url);

		if (bitmap == null) {

			if (fileCache == null) {
				fileCache = new ImageFileCache();
			}

			bitmap = fileCache.getImage(url);

			if (bitmap == null) {

				bitmap = ImageGetFromHttp.downloadBitmap(url, context);

				if (bitmap != null) {
					// A downloaded image is written to both levels. A file hit below is only
					// copied into memory, since it is already on disk.
					fileCache.saveBitmap(bitmap, url);
					memoryCache.addBitmapToCache(url, bitmap);
				}

			} else {

				memoryCache.addBitmapToCache(url, bitmap);

			}

		}

		return bitmap;

	}

	/**
	 * Caches a second size of the same image: it downloads with downloadBigBitmap but keys the
	 * caches with id inserted before the last four characters, so it cannot collide with the entry
	 * the other getBitmap stores for the same url. For example, url "a/b/c.jpg" with id "_big"
	 * gives key "a/b/c_big.jpg". url needs at least four characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static Bitmap getBitmap(String url, Context context, String id) {

		Bitmap bitmap = null;
		ImageMemoryCache memoryCache = new ImageMemoryCache(context);
		int len = url.length();
		// 缓存键：在扩展名前插入id
		String string = url.substring(0, len - 4) + id
				+ url.substring(len - 4);
		bitmap = memoryCache.getBitmapFromCache(string);

		if (bitmap == null) {

			if (fileCache == null) {
				fileCache = new ImageFileCache();
			}

			bitmap = fileCache.getImage(string);

			if (bitmap == null) {

				// The network fetch uses the original url; only the cache reads and writes use the
				// derived key.
				bitmap = ImageGetFromHttp.downloadBigBitmap(url, context);

				if (bitmap != null) {
					fileCache.saveBitmap(bitmap, string);
					memoryCache.addBitmapToCache(string, bitmap);
				}

			} else {

				memoryCache.addBitmapToCache(string, bitmap);

			}

		}

		return bitmap;

	}

}
