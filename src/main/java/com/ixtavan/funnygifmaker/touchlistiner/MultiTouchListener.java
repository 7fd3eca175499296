package com.ixtavan.funnygifmaker.touchlistiner;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view it is set on, two fingers scale it, through the view's translation
 * and scale. Raw screen coordinates are used, so the view's own movement does not feed back.
 */
public class MultiTouchListener implements View.OnTouchListener {
	private float lastX, lastY;
	private float startSpacing, startScale;
	private boolean dragging;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = spacing(event);
				startScale = view.getScaleX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					if (startSpacing > 0) {
						float scale = startScale * spacing(event) / startSpacing;
						view.setScaleX(scale);
						view.setScaleY(scale);
					}
				} else if (dragging) {
					view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
					view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
				}
				break;
		}
		// A drag resumes only from a one-finger event, so lifting one of two fingers does not jump.
		dragging = event.getPointerCount() == 1 && event.getActionMasked() != MotionEvent.ACTION_UP;
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	private float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
