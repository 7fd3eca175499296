/*
 * Drives the crop screen from the grid through cropScreen, which taps a cell and answers the
 * preview's gallery pick with a test photo, then checks what pressing crop saves and shows. Saved
 * GIFs are read back with frames and compared, frame by frame, against the rectangles of a string
 * array resource, while template, shown and touch reach into the screen's views and feed it
 * gestures. Because Screens runs AsyncTasks in place, each click returns with its work done.
 */
package com.ixtavan.funnygifmaker.main;

import static com.ixtavan.funnygifmaker.Screens.FACE;
import static com.ixtavan.funnygifmaker.Screens.camera;
import static com.ixtavan.funnygifmaker.Screens.cameraAfterRecreate;
import static com.ixtavan.funnygifmaker.Screens.click;
import static com.ixtavan.funnygifmaker.Screens.cropScreen;
import static com.ixtavan.funnygifmaker.Screens.draw;
import static com.ixtavan.funnygifmaker.Screens.file;
import static com.ixtavan.funnygifmaker.Screens.frames;
import static com.ixtavan.funnygifmaker.Screens.idle;
import static com.ixtavan.funnygifmaker.Screens.near;
import static com.ixtavan.funnygifmaker.Screens.photo;
import static com.ixtavan.funnygifmaker.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtavan.funnygifmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {

	/** Presses crop; returns the GIF at the path that the crop hands on to ShareActivity. */
	static File crop(Activity screen) {
		// click idles the main looper after the press, so the GIF is already written and
		// ShareActivity requested when the next line reads it.
		click(screen, R.id.img_crop);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		return new File(share.getStringExtra("path"));
	}

	/** Every frame of the set carries the face inside its rectangle, and its own colours around. */
	static void assertFaceInEveryFrame(File gif, Context context, int rects) throws Exception {
		// Each entry is four numbers joined by "-"; the rectangle's centre takes x from the first
		// and third and y from the second and fourth, so "10-20-110-220" is sampled at 60, 120.
		String[] boxes = context.getResources().getStringArray(rects);
		List<BufferedImage> frames = frames(gif);
		assertEquals(boxes.length, frames.size());
		for (int i = 0; i < boxes.length; i++) {
			String[] box = boxes[i].split("-");
			int x = (Integer.parseInt(box[0]) + Integer.parseInt(box[2])) / 2;
			int y = (Integer.parseInt(box[1]) + Integer.parseInt(box[3])) / 2;
			assertTrue("frame " + i, near(FACE, frames.get(i).getRGB(x, y)));
			// The pixel at 5, 5 must be near white rather than the photo's blue ground, so the
			// photo shows only inside the cut.
			assertTrue("frame " + i, near(Color.WHITE, frames.get(i).getRGB(5, 5)));
		}
	}

	static ImageView template(Activity screen) {
		// The template ImageView is the first child of the first child of lout_template; a change
		// to that nesting breaks this lookup.
		ViewGroup layer = screen.findViewById(R.id.lout_template);
		return (ImageView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, one per pointer, so four numbers make a two-finger event; pointers
		// get ids 0 upward in that order.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void templateCropSavesTheFaceIntoEveryFrameOfTheSet() throws Exception {
		// Cell 4 is checked against e_strArr, as cell 0 is against a_strArr and cell 1 against
		// b_strArr in the tests below.
		CreateGifActivity screen = cropScreen(4, photo(file("face.png"), FACE));
		File gif = crop(screen);

		// The GIF goes into "Gif Animated Maker" under external storage, named GIF_ and digits,
		// and is announced by a toast with its path and by a media store insert.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Gif Animated Maker"), gif.getParentFile());
		assertTrue(gif.getName().matches("GIF_\\d+\\.gif"));
		assertEquals(screen.getString(R.string.saved) + " " + gif.getPath(), ShadowToast.getTextOfLatestToast());
		ContentValues media = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(gif.getPath(), media.getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/gif", media.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertFaceInEveryFrame(gif, screen, R.array.e_strArr);
	}

	@Test
	public void secondCropOnOneScreenSavesOnlyItsOwnFrames() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		// The first crop's GIF is dropped; the second must still hold one frame per rectangle of
		// a_strArr, not the first crop's frames as well.
		crop(screen);
		assertFaceInEveryFrame(crop(screen), screen, R.array.a_strArr);
	}

	@Test
	public void aGifThatCantBeSavedIsNotReportedSaved() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		// A one-byte file now sits where the folder should be, so nothing can be saved and crop
		// must neither toast nor start ShareActivity.
		Files.write(new File(Environment.getExternalStorageDirectory(), "Gif Animated Maker").toPath(), new byte[1]);
		click(screen, R.id.img_crop);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The folder can't be made, and the GIF is made on a thread of its own, as on a device.
		ShadowEnvironment.setExternalStorageDirectory(new File(file("face.png"), "storage").toPath());
		// join lets the job run on another thread while click still returns only after it ends.
		ShadowPausedAsyncTask.overrideExecutor(work -> CompletableFuture.runAsync(work).join());
		click(screen, R.id.img_crop);
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void shapeButtonsSwitchTheTemplateAndTheNextScreenStartsWithIt() throws Exception {
		Uri photo = photo(file("face.png"), FACE);
		CreateGifActivity screen = cropScreen(0, photo);
		Bitmap round = BitmapFactory.decodeResource(screen.getResources(), R.drawable.face_round);

		click(screen, R.id.lay_shap3);
		// Shape button 3 stores "3" under tempValue in the MY_PREFS_NAME preferences and shows
		// face_round as the template.
		assertEquals("3", screen.getSharedPreferences("MY_PREFS_NAME", 0).getString("tempValue", null));
		assertTrue(shown(template(screen)).sameAs(round));
		assertTrue(shown(template(cropScreen(0, photo))).sameAs(round));
	}

	@Test
	public void oneFingerDragsTheTemplateAndTwoScaleIt() throws Exception {
		ImageView template = template(cropScreen(0, photo(file("face.png"), FACE)));

		// Worked trace: one finger from 100,100 to 130,120 moves the template by 30, 20; a second
		// finger lands 100 apart and the pair spreads to 200 apart, doubling the scale; after one
		// finger lifts, the move to 80,120 must not shift it again.
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 120, 230, 120));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 120, 280, 120));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 120, 280, 120));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 120));
		template.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 120));

		assertEquals(30, template.getTranslationX(), 0.01);
		assertEquals(20, template.getTranslationY(), 0.01);
		assertEquals(2, template.getScaleX(), 0.01);
		assertEquals(2, template.getScaleY(), 0.01);
	}

	@Test
	public void tracedOutlineCropSavesTheFaceIntoEveryFrame() throws Exception {
		CreateGifActivity screen = cropScreen(1, photo(file("face.png"), FACE));
		View drawer = screen.findViewById(R.id.draw);
		click(screen, R.id.lay_drowpath);
		trace(drawer);
		// After btn_clear, crop must answer with the draw_path toast and start nothing, so a fresh
		// trace is needed.
		click(screen, R.id.btn_clear);

		click(screen, R.id.img_crop);
		assertEquals(screen.getString(R.string.draw_path), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		trace(drawer);
		assertFaceInEveryFrame(crop(screen), screen, R.array.b_strArr);
	}

	@Test
	public void cameraAndGalleryReplaceThePhotoAndACancelledPickKeepsIt() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		ImageView photo = screen.findViewById(R.id.cp_img);

		// 160, 120 lies inside the face block, 100 to 220 across and 60 to 200 down, so it takes
		// the new photo's face colour.
		pick(screen, R.id.lay_gallery, Activity.RESULT_OK, new Intent().setData(photo(file("yellow.png"), Color.YELLOW)));
		assertEquals(Color.YELLOW, shown(photo).getPixel(160, 120));
		pick(screen, R.id.lay_gallery, Activity.RESULT_CANCELED, null);
		assertEquals(Color.YELLOW, shown(photo).getPixel(160, 120));
		camera(screen, R.id.lay_camera, Color.GREEN);
		assertEquals(Color.GREEN, shown(photo).getPixel(160, 120));
		// The screen is rebuilt between the ask and the answer, and the answer brings no data and
		// writes no new photo, so the green must come from the file the last camera call wrote.
		CreateGifActivity recreated = cameraAfterRecreate(CreateGifActivity.class, screen.getIntent(), R.id.lay_camera);
		assertEquals(Color.GREEN, shown((ImageView) recreated.findViewById(R.id.cp_img)).getPixel(160, 120));
	}

	@Test
	public void resultForRequestTwoSetsTheShape() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		// Request 2 is answered directly with POSITION 3; the screen stores "4", one more than
		// POSITION, and shows face_square.
		shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("POSITION", 3));

		assertEquals("4", screen.getSharedPreferences("MY_PREFS_NAME", 0).getString("tempValue", null));
		assertTrue(shown(template(screen)).sameAs(BitmapFactory.decodeResource(screen.getResources(), R.drawable.face_square)));
	}

	@Test
	public void backFirstHidesTheTemplatePanelThenLeaves() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		// The first back only hides lay_template; the second finishes the screen.
		click(screen, R.id.btn_bck);
		assertEquals(View.GONE, screen.findViewById(R.id.lay_template).getVisibility());
		assertFalse(screen.isFinishing());
		click(screen, R.id.btn_bck);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Traces round the face, drawn as the display would draw it. While the finger is down the
	 * magnifier shows the photo under it.
	 */
	static void trace(View drawer) {
		// The trace runs round the rectangle from 80 to 240 across and 40 to 220 down, which
		// encloses the face block at 100 to 220 by 60 to 200.
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 40));
		// With the finger down at 80, 40, the drawn view at 240, 80 must be near blue, the photo's
		// ground under the finger.
		assertTrue(near(Color.BLUE, draw(drawer).getPixel(240, 80)));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240, 40));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240, 220));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 220));
		drawer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 220));
		draw(drawer);
	}
}
