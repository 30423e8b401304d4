package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.downImg.ImageFileCache;
import com.meldebex.reserve.downImg.ImageMemoryCache;
import com.meldebex.reserve.myView.MyGallery;
import com.meldebex.reserve.myView.MyImageView;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.test.App;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 13: a series' photos (pic_gridview_bottom, pic1…pic4_gridView, pic_big). */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	/** series_message's picture: four grids of 21 thumbnails, noimg until one arrives, the next page after dragging past the end. */
	@Test
	public void browsesTheGridsOfASeries() {
		App.start();
		series_message.series_VO = series("2301", "奥迪A4L");
		series_message sm = Robolectric.buildActivity(series_message.class).setup().get();
		sm.findViewById(R.id.series_message_icon_imageView).performClick();
		pic_gridview_bottom photos = App.follow(sm, pic_gridview_bottom.class);
		assertEquals("奥迪A4L图片", App.text(photos, R.id.title_textView));

		GridView grid = grid(photos, pic1_gridView.class, 21);
		// width() is -1 until a real bitmap replaces noimg.
		App.waitFor(() -> width(thumb(grid, 0)) > 0); // a thumbnail arrived
		// Position 20 has not loaded yet, so it still shows noimg.
		Drawable unseen = ((ImageView) grid.getAdapter().getView(20, null, grid).findViewById(R.id.pic_gridview_item_imageView)).getDrawable();
		assertEquals(R.drawable.noimg, shadowOf(unseen).getCreatedFromResId());

		// The first drag past the end only hints with a toast; the second loads the next page, 21
		// → 30.
		grid.setSelection(20);
		drag(grid);
		assertEquals("再次拖动，加载更多", ShadowToast.getTextOfLatestToast());
		drag(grid);
		App.waitFor(() -> grid.getAdapter().getCount() == 30);

		int[] buttons = { R.id.pic_tab_button2, R.id.pic_tab_button3, R.id.pic_tab_button4 };
		Class<?>[] grids = { pic2_gridView.class, pic3_gridView.class, pic4_gridView.class };
		// Rows match grids: 21 in pic2, 12 in pic3, 8 in pic4.
		int[] counts = { 21, 12, 8 };
		for (int i = 0; i < 3; i++) {
			photos.findViewById(buttons[i]).performClick();
			grid(photos, grids[i], counts[i]);
		}
	}

	/** A thumbnail near the page end opens pic_big: the large photo, n/total, the next page; swiping; a tap toggles the title bar; save writes the file (with an SD card); one next page at a time. */
	@Test
	public void showsAndSavesALargePhoto() {
		App.start();
		pic_gridview_bottom.series_VO = series("2301", "奥迪A4L");
		pic_gridview_bottom photos = Robolectric.buildActivity(pic_gridview_bottom.class).setup().get();
		GridView grid = grid(photos, pic1_gridView.class, 21);
		grid.setSelection(20);
		App.waitFor(() -> grid.getLastVisiblePosition() == 20);
		// getChildAt takes an on-screen index, so the first visible position is subtracted to
		// reach position 19.
		grid.performItemClick(grid.getChildAt(19 - grid.getFirstVisiblePosition()), 19, 0);
		pic_big big = App.follow(App.current(photos), pic_big.class);
		MyGallery gallery = (MyGallery) big.findViewById(R.id.pic_big_gallery);
		App.waitFor(() -> gallery.getSelectedView() instanceof MyImageView); // the large photo
		// Position 19 shows as photo 20 of 30: choosing near the page end also loads the next
		// page.
		App.waitFor(() -> App.text(big, R.id.title_textView).equals("20/30")); // the next page came

		gallery.setAnimationDuration(0); // the clock stands still under Robolectric
		// A negative x velocity moves one photo on, 20/30 → 21/30.
		gallery.onFling(null, null, -2000, 0);
		App.waitFor(() -> App.text(big, R.id.title_textView).equals("21/30"));

		View titleBar = big.findViewById(R.id.title_top_layout);
		// Each tap toggles the title bar, so two taps leave it shown.
		gallery.performItemClick(gallery.getSelectedView(), 20, 0);
		assertEquals(View.GONE, titleBar.getVisibility());
		gallery.performItemClick(gallery.getSelectedView(), 20, 0);
		assertEquals(View.VISIBLE, titleBar.getVisibility());

		// Saving needs the large bitmap, so it is waited for first.
		App.waitFor(() -> pic_big.ov.getLargeImg() != null);
		big.findViewById(R.id.title_right_ImageView).performClick();
		// Without mounted external storage the save only warns and writes nothing.
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		big.findViewById(R.id.title_right_ImageView).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "Meldebex");
		assertEquals("图片保存于" + dir.getPath(), ShadowToast.getTextOfLatestToast());
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath())); // shown in the phone's gallery

		int page = pic_big.page;
		big.onItemSelected(gallery, null, 28, 0);
		// Both positions are near the end; page rising by exactly one means the second selection
		// asks for nothing while the first page is loading.
		big.onItemSelected(gallery, null, 29, 0); // the last two photos, while the next page is still loading
		assertEquals(page + 1, pic_big.page);
	}

	/** A thumbnail in the memory or the file cache is shown from there, not downloaded again. */
	@Test
	public void cachedThumbnailsAreNotDownloadedAgain() {
		App.start();
		// The memory cache is static, so bitmaps from earlier tests are cleared before seeding.
		ReflectionHelpers.<Map<?, ?>>getStaticField(ImageMemoryCache.class, "cache").clear();
		// Thumbnail n of series 2301, type 1, lives at <pics>n_s.jpg next to the API path.
		String pics = public_http.URL.replace("/services/mobile/api.php", "/img/pic/2301/1/");
		// Sizes tell where a bitmap came from: 3x3 memory cache, 5x5 file cache, 8x8 downloaded.
		new ImageMemoryCache(RuntimeEnvironment.getApplication()).addBitmapToCache(pics + "1_s.jpg", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
		new ImageFileCache().saveBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), pics + "2_s.jpg");

		pic_gridview_bottom.series_VO = series("2301", "奥迪A4L");
		pic_gridview_bottom photos = Robolectric.buildActivity(pic_gridview_bottom.class).setup().get();
		GridView grid = grid(photos, pic1_gridView.class, 21);
		App.waitFor(() -> width(thumb(grid, 2)) == 8); // downloaded: the stand-in's 8x8 photo
		assertEquals(3, width(thumb(grid, 0)));
		assertEquals(5, width(thumb(grid, 1)));
	}

	/** Issue 23 finds 42, 47, 51: a page that fails to load comes on the next try, in the first two grids (the third shares their code). */
	@Test
	public void aFailedPageComesOnTheNextTry() {
		App.start();
		pic_gridview_bottom.series_VO = series("2301", "奥迪A4L");
		pic_gridview_bottom photos = Robolectric.buildActivity(pic_gridview_bottom.class).setup().get();
		// Grid sizes after the retried page: 30 in pic1, 25 in pic2.
		int[] counts = { 30, 25 };
		for (int i = 0; i < 2; i++) {
			photos.findViewById(i == 0 ? R.id.pic_tab_button1 : R.id.pic_tab_button2).performClick();
			GridView grid = grid(photos, i == 0 ? pic1_gridView.class : pic2_gridView.class, 21);
			grid.setSelection(20);
			String list = public_http.PIC_LIST;
			// PIC_LIST is static; the finally restores it even if the wait fails, so the retry and
			// later tests see the working list.
			public_http.PIC_LIST = list.replace("api.php", "missing.php"); // 404
			try {
				drag(grid);
				drag(grid);
				// The loading dialog closing marks the failed request done before the count is
				// checked.
				App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			} finally {
				public_http.PIC_LIST = list;
			}
			// The failed page added nothing and stays at 21.
			assertEquals(21, grid.getAdapter().getCount());
			drag(grid);
			drag(grid);
			int count = counts[i];
			App.waitFor(() -> grid.getAdapter().getCount() == count);
		}
	}

	/** A photo type the series has none of shows an empty grid. */
	@Test
	public void anEmptyTypeShowsAnEmptyGrid() {
		App.start();
		pic_gridview_bottom.series_VO = series("2702", "瑞虎");
		pic_gridview_bottom photos = Robolectric.buildActivity(pic_gridview_bottom.class).setup().get();
		// Series 2702 has 8 photos of type 1 and none of type 4.
		grid(photos, pic1_gridView.class, 8);
		photos.findViewById(R.id.pic_tab_button4).performClick();
		GridView grid = (GridView) App.current(photos).findViewById(R.id.pic_gridView);
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Neither the adapter nor the grid holds an item after the load.
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getChildCount());
	}

	private static series_list_series_VO series(String cid, String name) {
		series_list_series_VO s = new series_list_series_VO();
		s.setCid(cid);
		s.setName(name);
		return s;
	}

	/** The grid the photo screen shows now, once it holds count thumbnails. */
	private static GridView grid(pic_gridview_bottom photos, Class<?> type, int count) {
		assertTrue(type.isInstance(App.current(photos)));
		GridView grid = (GridView) App.current(photos).findViewById(R.id.pic_gridView);
		App.waitFor(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	private static Drawable thumb(GridView grid, int child) {
		return ((ImageView) grid.getChildAt(child).findViewById(R.id.pic_gridview_item_imageView)).getDrawable();
	}

	private static int width(Drawable d) {
		// A noimg placeholder or a non-bitmap drawable counts as -1, never as an arrived
		// thumbnail.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.noimg
				? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** A finger drag that ends without a fling: the grid reports touch-scroll, then idle. */
	private static void drag(GridView grid) {
		// The next page is asked for only with the last item on screen, so each drag waits for
		// that first.
		App.waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		// reportScrollStateChange is AbsListView's own, called by reflection to feed the scroll
		// listener touch-scroll then idle without moving anything.
		for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE })
			ReflectionHelpers.callInstanceMethod(grid, "reportScrollStateChange", ClassParameter.from(int.class, state));
	}
}
