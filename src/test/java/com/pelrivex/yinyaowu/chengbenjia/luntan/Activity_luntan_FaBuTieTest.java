/*
 * Drives the post-writing screen under Robolectric, using BackendTest's login and idleUntil. open
 * builds the activity into the shared field a and fills in title and text. pick answers the
 * add-picture dialog and delivers a gallery or camera result, and publish taps send and waits for
 * a toast. Because every helper reads a, open must run before pick, publish or shown. One test
 * covers a visit left without posting, a refused upload and a three-picture post, then checks the
 * forum list; the other checks the preview of an EXIF-turned large JPEG and of a truncated one.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// 发帖 (opened from a topic's page): a title, text and up to three pictures from the gallery or the camera.
public class Activity_luntan_FaBuTieTest extends BackendTest {
	/**
	 * The screen under test, replaced by each open call, so the helpers act on the most recently
	 * opened one.
	 */
	private Activity_luntan_FaBuTie a;

	private void open(String title, String text) {
		// setup() runs the activity through create, start and resume, so the views exist before
		// their text is set.
		a = Robolectric.buildActivity(Activity_luntan_FaBuTie.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.tie_title)).setText(title);
		((EditText) a.findViewById(R.id.edit_details)).setText(text);
	}

	/** Taps add picture, picks 相册 (0) or 拍照 (1), and returns the file the picker or camera hands back. */
	private void pick(int source, File picture) throws IOException {
		a.findViewById(R.id.relative_addpic).performClick();
		// The latest alert dialog must be the one this click just opened; tapping its item starts
		// the picker or camera intent that is read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent asked = shadowOf(a).getNextStartedActivity();
		if (source == 1) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// For the camera the activity chooses the output file, so the test writes a PNG at the
			// EXTRA_OUTPUT path and returns no data intent; the picture argument is unused here,
			// which is why callers pass null.
			png(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x3366cc);
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// A gallery pick comes back as the chosen file's URI in the result's data.
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
	}

	/**
	 * Writes an 8x8 RGB PNG with only the top-left pixel set to rgb, so calls with different
	 * colours give different files; f is returned so it can be used inline.
	 */
	private static File png(File f, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, rgb);
		ImageIO.write(img, "png", f);
		return f;
	}

	private void publish(String toast) {
		a.findViewById(R.id.linear_fabu).performClick();
		// The expected text doubles as the failure message when idleUntil gives up before that
		// toast is the latest one.
		assertTrue(toast, idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Depth-first search that returns true as soon as any TextView under v shows exactly this
	 * text.
	 */
	private static boolean says(View v, String text) {
		if (v instanceof android.widget.TextView) return text.equals(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (says(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void postATopicWithPicturesFromTheGalleryAndTheCamera() throws IOException {
		login(PHONE, PASSWORD);
		// Storage is reported as mounted; the test's picture files go in the app's cache
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
		// a picture picked on a visit left without posting is not sent with a later post
		open("", "");
		// With empty title and text the post is refused with 资料请补充完整, and the screen stays open
		// for the pick that follows.
		publish("资料请补充完整");
		pick(0, png(new File(dir, "left.png"), 0xff0000));
		assertTrue(shown(R.id.image_view1));
		// title_linear is the back control: tapping it finishes the screen without posting the
		// picked picture.
		a.findViewById(R.id.title_linear).performClick();
		assertTrue(a.isFinishing());
		// A fresh screen, so this post must go out text-only; the forum check at the end shows its
		// row has no image.
		open("没有图片的帖子", "只有文字");
		publish("发布成功");
		// a refused upload clears the previews, and the next picture goes to the first one again
		open("三张图片的帖子", "相册两张，相机一张");
		File bad = new File(dir, "bad.png");
		// Bytes that are not an image, so the upload is refused with the type-and-size toast.
		try (FileOutputStream out = new FileOutputStream(bad)) { out.write("not a picture".getBytes("UTF-8")); }
		pick(0, bad);
		publish("只允许图片且最大为2M");
		// The refusal hides the first preview again, and the three picks that follow must fill
		// slots one to three in order.
		assertFalse(shown(R.id.image_view1));
		pick(0, png(new File(dir, "a.png"), 0x00ff00));
		pick(0, png(new File(dir, "b.png"), 0x0000ff));
		pick(1, null);
		assertTrue(shown(R.id.image_view1) && shown(R.id.image_view2) && shown(R.id.image_view3));
		publish("发布成功");
		// The latest dialog is the loading one: it must show 加载中... and already be dismissed once
		// the post has gone through.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(says(loading.getWindow().getDecorView(), "加载中..."));
		assertFalse(loading.isShowing());
		assertTrue(a.isFinishing());
		// Four topics are the two seeded ones plus the two posted here; the three-picture post is
		// row 0 and the text-only one row 1.
		ListView lv = LuntanTest.forum(4);
		View three = LuntanTest.row(lv, 0), none = LuntanTest.row(lv, 1);
		assertEquals("三张图片的帖子", LuntanTest.text(three, R.id.item_content_big));
		assertTrue(LuntanTest.shown(three, R.id.item_image1) && LuntanTest.shown(three, R.id.item_image2) && LuntanTest.shown(three, R.id.item_image3));
		assertEquals("没有图片的帖子", LuntanTest.text(none, R.id.item_content_big));
		assertFalse(LuntanTest.shown(none, R.id.item_image1));
	}
	/** A w x h JPEG photo (its first bytes only when cut short) whose EXIF tag says the camera was turned by 90°. */
	private static File turnedJpeg(File f, int w, int h, boolean cutShort) throws IOException {
		// Encodes a blank w x h JPEG, then writes its first two bytes, the fixed EXIF segment, and
		// either the rest of the JPEG or, when cut short, only two more bytes with no image data.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] photo = jpeg.toByteArray();
		byte[] exif = {(byte) 0xff, (byte) 0xe1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The photo is split after its first two bytes so the EXIF segment sits directly after
			// them.
			out.write(photo, 0, 2);
			out.write(exif);
			if (cutShort) out.write(new byte[] {(byte) 0xff, (byte) 0xd9});
			else out.write(photo, 2, photo.length - 2);
		}
		return f;
	}

	/**
	 * Native graphics mode makes bitmap decoding real, so the preview's size and orientation can
	 * be measured.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTurnedFullSizePhotoShowsUprightAndSmallAndABrokenOneStillTakesASlot() throws IOException {
		File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
		open("", "");
		pick(0, turnedJpeg(new File(dir, "photo.jpg"), 1600, 1200, false));
		ImageView preview = a.findViewById(R.id.image_view1);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// The 1600x1200 source, turned by its tag, must show taller than wide, scaled to under
		// 1600 px high but at least as wide as the preview's layout width.
		assertTrue(shown.getHeight() > shown.getWidth());
		assertTrue(shown.getHeight() < 1600 && shown.getWidth() >= preview.getLayoutParams().width);
		// A truncated file still takes the next preview slot, so image_view2 becomes visible.
		pick(0, turnedJpeg(new File(dir, "cut.jpg"), 1600, 1200, true));
		assertTrue(shown(R.id.image_view2));
	}
}
