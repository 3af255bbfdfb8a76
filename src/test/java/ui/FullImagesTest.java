/*
 * Checks the full-screen picture viewer, opened from a shop's photo grid or from a single goods
 * picture. It checks the "n/total" page counter, which picture each page shows once loaded, saving
 * the current picture to the download folder, and closing on a tap. The waiting, looper, toast,
 * tap and text helpers come from BrowseTestSupport.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.io.File;

import model.ConstDatas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.browse.BrowseTestSupport;
import ui.recommend.FoodDetailActivity;
import uk.co.senab.photoview.PhotoView;

/** The full-screen picture viewer: paged from a shop's photos, or one picture alone; save and close. */
@RunWith(RobolectricTestRunner.class)
public class FullImagesTest extends BrowseTestSupport {

	private static final String IMG = "http://api.mall-service.example/img/";

	private FullImagesActivity viewer;

	private void open(Intent intent) {
		viewer = Robolectric.buildActivity(FullImagesActivity.class, intent).setup().get();
	}

	/** The page of the pager that shows this picture once it has loaded. */
	private PhotoView page(String url) throws Exception {
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		PhotoView[] found = new PhotoView[1];
		waitFor(url, () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				PhotoView photo = pager.getChildAt(i).findViewById(R.id.fullimageview);
				if (url.equals(shown(photo))) {
					found[0] = photo;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private void saveAndFind(String name) throws Exception {
		File saved = new File(ConstDatas.DEFAULT_DOWNIMAGE_FOLDER, name);
		// The file is deleted first, so a non-empty file afterwards can only come from this save.
		saved.delete();
		waitFor("the save button", () -> viewer.findViewById(R.id.download_tv).getVisibility() == View.VISIBLE);
		viewer.findViewById(R.id.download_tv).performClick();
		assertEquals(viewer.getString(R.string.save_ok), toast());
		assertTrue(saved.length() > 0);
	}

	private static Adapter photos(ListView reviews) {
		// The photo grid sits in the list's header, position 0 of the HeaderViewListAdapter, so
		// the header view is built to reach the grid's adapter.
		View header = ((HeaderViewListAdapter) reviews.getAdapter()).getView(0, null, reviews);
		return ((GridView) header.findViewById(R.id.index_gridview_movie)).getAdapter();
	}

	@Test
	public void aShopsPhotosPageFromTheChosenOneSaveAndCloseOnATap() throws Exception {
		FoodDetailActivity shop = Robolectric.buildActivity(FoodDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("shop_id", "1001")).setup().get();
		ListView reviews = ((PullToRefreshListView) shop.findViewById(R.id.listview_food_detail)).getRefreshableView();
		waitFor("the shop's photos", () -> photos(reviews) != null && photos(reviews).getCount() == 3); // three of four shown
		// Clicking grid index 2 opens the viewer at the third of all four photos, hence "3/4",
		// even though the grid shows only three.
		photos(reviews).getView(2, null, reviews).performClick();
		open(next(shop, FullImagesActivity.class));

		assertEquals("3/4", text(viewer.getWindow().getDecorView(), R.id.pagenum_textview));
		PhotoView third = page(IMG + "photo_1001_3.png");
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		// Moving to index 3 updates the counter to "4/4" and shows the fourth photo.
		pager.setCurrentItem(3);
		idle();
		assertEquals("4/4", text(viewer.getWindow().getDecorView(), R.id.pagenum_textview));
		page(IMG + "photo_1001_4.png");
		saveAndFind("photo_1001_4.png");

		// The third photo's view is reused after returning to index 2; tapping it finishes the
		// viewer.
		pager.setCurrentItem(2, false);
		idle();
		tap(third);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void oneThumbnailShowsAndSavesItsFullSizePicture() throws Exception {
		// as a goods detail row starts it: a single picture, its "_180_180" thumbnail address
		open(new Intent(RuntimeEnvironment.getApplication(), FullImagesActivity.class)
				.putExtra("image", IMG + "goods_5001_180_180.png"));
		assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.pagenum_textview));
		// The "_180_180" suffix is dropped from the address: goods_5001_180_180.png becomes
		// goods_5001.png. The saved file takes the full-size name.
		page(IMG + "goods_5001.png");
		saveAndFind("goods_5001.png");
	}
}
