/*
 * Checks that ImageLoaderManager.getImage fills an ImageView for an HTTP URL built from server_url
 * and for a file under ImageLoaderManager.RES_SDCARD. It also checks that the img_error_big
 * resource appears for a missing file, bytes that are not an image, or an ftp URL. The load helper
 * waits for any drawable, and size and resource read that drawable back.
 */
package com.evbedex.cooke.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.download.ImageLoaderManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ImageTest extends AppTest {

	private static ImageView load(String url) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoaderManager.getImage(view, url);
		// getImage can return before the view has a drawable, so wait until one is set.
		waitUntil(() -> view.getDrawable() != null);
		return view;
	}

	private static String size(ImageView view) {
		// The cast holds only for a bitmap-backed drawable, so the error cases are checked through
		// resource() instead.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static int resource(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Robolectric's drawable shadow keeps the resource id the drawable was created from, which
		// is how the error image is recognised.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void httpAndStorageImagesLoadIntoTheView() throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		assertEquals("64x64", size(load(base + "img/head1.png")));

		// Puts a copy of the served file into local storage, so the loader reads it from a path
		// rather than over HTTP.
		File file = new File(ImageLoaderManager.RES_SDCARD, "cooke/dish1.png");
		// Creates the cooke folder under RES_SDCARD; without it Files.copy fails.
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING lets the test run again over a copy left by an earlier run.
		Files.copy(Paths.get("stubs/server/img/dish1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals("96x64", size(load(file.getPath())));
	}

	@Test
	public void aMissingImageShowsTheErrorImage() {
		// As on a device, bytes that are no image decode to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		assertEquals(R.drawable.img_error_big, resource(load(base + "img/none.png")));
		assertEquals(R.drawable.img_error_big, resource(load(ImageLoaderManager.RES_SDCARD + "/cooke/none.png")));
		// A scheme the loader does not handle must also end on the error image.
		assertEquals(R.drawable.img_error_big, resource(load("ftp://127.0.0.1/a.png")));
	}
}
