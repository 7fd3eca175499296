/*
 * Lets the user trace a freehand outline with one finger, showing a magnifying lens while the
 * finger is down. Touches extend path and append each point to pre_arX and pre_arY. While
 * touching, onDraw commits the strokes into bitmap and draws a round 1.5x view of
 * CreateGifActivity.photoSnapshot with the strokes laid over it. On lift, ln turns on, so onDraw
 * joins the last point to the first, rebuilds outline from the points and sets cropClick. The draw
 * after the first lift sets disable to false, which stops new points being added until setFlag
 * resets all state.
 */
package com.ixtavan.funnygifmaker.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtavan.funnygifmaker.R;

import java.util.ArrayList;

public class DrawerView extends View {


	/**
	 * Parallel lists: the x and y of each recorded touch point sit at the same index.
	 */
	ArrayList<Float> pre_arX = new ArrayList<>();
	ArrayList<Float> pre_arY = new ArrayList<>();
	Context context;
	Paint paint;
	Paint photoPaint;
	Paint strokePaint;
	boolean ch = false;
	Path path;

	/**
	 * flag is true while a stroke draws live; after touchUp sets it false, the next onDraw copies
	 * path into pre_path once, guarded by firsttime, and clears disable.
	 */
	boolean flag = true, disable = true, firsttime = true;
	Path pre_path;
	float preX = 0, preY = 0;

	private Paint bitmapPaint;

	private float mX;
	boolean blShader = false;
	private float mY;

	/**
	 * mX and mY advance only after a move of at least 14 px on either axis; a smaller move appends
	 * the last accepted point again.
	 */
	private static final float TOUCH_TOLERANCE = 14.0f;
	Bitmap bitmap;
	Canvas canvas1;
	int screenW, screenH;
	private BitmapShader photoShader;
	private BitmapShader strokeShader;
	Path outline;
	boolean ln = false;
	float x, y;
	boolean cropClick = false;

	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		path = new Path();
		pre_path = new Path();

		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(dpToPx(context, 3));

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		screenH = h;

		// Strokes are committed into this view-sized bitmap during lens draws; it also backs
		// strokeShader.
		bitmap = Bitmap.createBitmap(w,
				h, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
		canvas.drawPath(pre_path, paint);

		if (ln) {
			canvas.drawLine(pre_arX.get(0), pre_arY.get(0),
					pre_arX.get(pre_arX.size() - 1),
					pre_arY.get(pre_arY.size() - 1), paint);

			// outline is rebuilt on every draw, closed back to the first point. cropClick
			// marks it ready.
			outline = new Path();

			for (int i = 0; i < pre_arX.size(); i++) {

				outline.lineTo(pre_arX.get(i), pre_arY.get(i));

			}

			outline.lineTo(pre_arX.get(0), pre_arY.get(0));

			cropClick = true;

		} else if (blShader) {
			// Commits the strokes into the bitmap so strokePaint's shader shows the line over the
			// photo inside the lens.
			canvas1 = new Canvas(bitmap);
			canvas1.drawPath(path, paint);
			canvas1.drawPath(pre_path, paint);

			Bitmap c = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle);
			Bitmap c1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle1);
			// Both frame images are scaled to half the screen width, so the lens has diameter
			// screenW/2 in a top corner.
			Bitmap circle = GifConstant.getResizedBitmap(c, screenW / 2,
					screenW / 2);
			Bitmap circle1 = GifConstant.getResizedBitmap(c1, screenW / 2,
					screenW / 2);

			photoShader = new BitmapShader(CreateGifActivity.photoSnapshot,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			strokeShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			photoPaint = new Paint();
			strokePaint = new Paint();
			photoPaint.setShader(photoShader);
			strokePaint.setShader(strokeShader);

			Matrix matrix = new Matrix();

			// Magnifier goes to the side opposite the touch point
			if (x > 0 && x < (screenW / 2)) {
				// Example with screenW 1080 and a touch at x 200: scaling about (x, y) keeps that
				// point fixed, and the translate of 610 then moves it to (810, 270), the lens
				// centre, so the spot under the finger fills the lens's middle.
				matrix.postScale(1.5f, 1.5f, x, y);
				matrix.postTranslate(-(x - (screenW - screenW / 4)), -(y - screenW / 4));
				photoPaint.getShader().setLocalMatrix(matrix);
				strokePaint.getShader().setLocalMatrix(matrix);
				canvas.drawBitmap(circle, screenW - screenW / 2, 0, photoPaint);

				// The photo circle is drawn first and the stroke circle over it so the traced line
				// shows on top; circle1 comes last as a frame.
				canvas.drawCircle(screenW - screenW / 4, screenW / 4, screenW / 4, photoPaint);
				canvas.drawCircle(screenW - screenW / 4, screenW / 4, screenW / 4, strokePaint);
				canvas.drawBitmap(circle1, screenW - screenW / 2, 0, photoPaint);

			} else {
				// A touch on the right half, or at x 0 or less, puts the lens top-left, centred at
				// (screenW/4, screenW/4).
				matrix.postScale(1.5f, 1.5f, x, y);
				matrix.postTranslate(-(x - screenW/4), -(y - screenW/4));
				photoPaint.getShader().setLocalMatrix(matrix);
				strokePaint.getShader().setLocalMatrix(matrix);
				canvas.drawBitmap(circle, 0, 0, photoPaint);

				canvas.drawCircle(screenW / 4, screenW / 4, screenW / 4, photoPaint);
				canvas.drawCircle(screenW / 4, screenW / 4, screenW / 4, strokePaint);
				canvas.drawBitmap(circle1, 0, 0, photoPaint);
			}


		}
		if (flag == true) {

			canvas.drawPath(path, paint);

		} else {

			// pre_path keeps a copy of the finished stroke; onDraw paints it after path.
			if (firsttime == true) {
				pre_path = new Path(path);
				firsttime = false;

			}

			disable = false;

		}

	}


	private void touchStart(float x1, float y1) {
		if (disable == true) {
			path.moveTo(x1, y1);
			mX = x1;
			mY = y1;
			pre_arX.add(x1);
			pre_arY.add(y1);
		}

	}

	private void touchMove(float x1, float y1) {
		// Distances are measured from the last accepted point, not from the last raw event.
		float dx = Math.abs(x1 - mX);
		float dy = Math.abs(y1 - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			mX = x1;
			mY = y1;

		}

		if (disable == true) {

			path.lineTo(mX, mY);

			pre_arX.add(mX);
			pre_arY.add(mY);

		}

	}

	private void touchUp() {
		if (disable == true) {
			invalidate();
		}

		flag = false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				// DOWN turns the lens on and UP turns it off, so the lens only shows while the
				// finger is down.
				blShader = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				if (ch == true) {
					flag = true;
					path.reset();
					preX = x;
					preY = y;
					invalidate();

				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchUp();
				ch = false;
				ln = true;
				blShader = false;
				invalidate();
				break;
		}
		return true;
	}

	public static int dpToPx(final Context c, final int dp) {
		// Uses the system display density and truncates, so 3 dp at density 2.625 gives 7 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	/**
	 * Resets every drawing flag so a new outline can be traced, and replaces bitmap with one 110
	 * dp shorter than the view. It reads screenW and screenH, so it must run after onSizeChanged;
	 * a width or height of zero or less makes createBitmap throw. It always returns true.
	 */
	public boolean setFlag(Context con) {
		ch = false;
		flag = true;
		disable = true;
		firsttime = true;
		ln = false;
		blShader = false;
		cropClick = false;

		bitmap = Bitmap.createBitmap(screenW, screenH - dpToPx(con, 110), Bitmap.Config.ARGB_8888);

		return true;
	}

}
