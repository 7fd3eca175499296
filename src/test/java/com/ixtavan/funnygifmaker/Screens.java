package com.ixtavan.funnygifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.ixtavan.funnygifmaker.main.CreateGifActivity;
import com.ixtavan.funnygifmaker.main.GifGridActivity;
import com.ixtavan.funnygifmaker.main.OptionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Starts screens as the host does: from an intent that the app sent, or from the launch intent.
 * AsyncTasks run in place, so each step is finished when a call returns.
 */
public class Screens {
	/** The face block of every test photo, on a blue ground. */
	public static final int FACE = Color.MAGENTA;

	/** The app's start: the manifest's launch intent. */
	public static GifGridActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Taps a cell of the grid and opens the preview that it asks for. */
	public static OptionActivity preview(int cell) throws Exception {
		GridView grid = launch().findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		return next((Activity) grid.getContext());
	}

	/** Picks photo in the preview's gallery and opens the crop screen that it asks for. */
	public static CreateGifActivity cropScreen(int cell, Uri photo) throws Exception {
		OptionActivity preview = preview(cell);
		pick(preview, R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(photo));
		return next(preview);
	}

	public static void click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		idle();
	}

	/** Clicks button and takes the intent that it asked a result of. */
	public static Intent ask(Activity activity, int button) {
		click(activity, button);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).clearNextStartedActivities();
		return asked;
	}

	/** Clicks button, then answers the screen that it asked for with resultCode and data. */
	public static Intent pick(Activity activity, int button, int resultCode, Intent data) {
		Intent asked = ask(activity, button);
		shadowOf(activity).receiveResult(asked, resultCode, data);
		idle();
		return asked;
	}

	/** Clicks a camera button and answers as a camera does: a photo in the file asked for. */
	public static void camera(Activity activity, int button, int face) throws IOException {
		Intent asked = ask(activity, button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Uri taken = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = file("shot.png");
		photo(shot, face);
		try (OutputStream out = activity.getContentResolver().openOutputStream(taken)) {
			Files.copy(shot.toPath(), out);
		}
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
		idle();
	}

	/** Opens a screen and clicks its camera button; the host recreates the screen before the photo comes back. */
	public static <T extends Activity> T cameraAfterRecreate(Class<T> type, Intent intent, int button) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Intent asked = ask(controller.get(), button);
		controller.recreate();
		shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, null);
		idle();
		return controller.get();
	}

	/** A 320 x 240 photo: a face block in colour face on a blue ground. */
	public static Uri photo(File file, int face) throws IOException {
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(100, 60, 220, 200);
		canvas.drawColor(face);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	public static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	/** What view shows, drawn as the display would draw it. */
	public static Bitmap draw(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	public static List<BufferedImage> frames(File gif) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		List<BufferedImage> frames = new ArrayList<>();
		for (int i = 0; i < reader.getNumImages(true); i++) {
			frames.add(reader.read(i));
		}
		return frames;
	}

	/** Whether two colours are alike, allowing for a GIF's palette. */
	public static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that from asked for last. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		return start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work on Glide's own threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
