/*
 * Feeds every touch first to the engine's raw handler, then to its own pinch tracker, then to a
 * GestureDetector. The detector's callbacks send taps, double taps, long presses and flings to
 * their own natives.
 */
package com.tq.env;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tq.impt.RelayNative;

/**
 * 触屏监听: every touch goes to the engine, and the gestures found in it go to their own natives.
 */
public class MyTouchEventListener extends GestureDetector.SimpleOnGestureListener {

	private GestureDetector mGestureDetector = new GestureDetector(this);
	/**
	 * Distance between the first two pointers at the last event, 0 while fewer than two are down.
	 */
	private float mLastSpan = 0;

	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = RelayNative.OnTouchEvent(event.getActionMasked(), event.getX(), event.getY(),
				event.getDownTime(), event.getEventTime(), event.getPointerCount());
		onScaleEvent(event);
		// The detector is called first, so it sees every event even when the engine already
		// handled it.
		return mGestureDetector.onTouchEvent(event) || bHandled;
	}

	/**
	 * 双指缩放: the scale is the change of the span between the first two pointers.
	 */
	private void onScaleEvent(MotionEvent event) {
		// Resetting on pointer-up means the next move after the fingers change starts from a fresh
		// span, so the scale doesn't jump.
		if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			mLastSpan = 0;
			return;
		}
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		float span = (float) Math.sqrt(dx * dx + dy * dy);
		// Only moves report a scale, as the new span over the last one. Fingers going from 100 px
		// to 120 px apart send 1.2, centred on their midpoint.
		if (mLastSpan > 0 && span > 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			RelayNative.OnScale((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2,
					event.getDownTime(), event.getEventTime(), span / mLastSpan);
		}
		mLastSpan = span;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return RelayNative.OnSingleTap(e.getActionMasked(), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return RelayNative.OnDoubleTap(e.getActionMasked(), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
	}

	@Override
	public void onLongPress(MotionEvent e) {
		RelayNative.OnLongPress(e.getActionMasked(), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 is the down event and e2 the last move, so the final two values are the drag distance
		// in x and y.
		return RelayNative.OnFling(e1.getActionMasked(), e1.getX(), e1.getY(), e1.getDownTime(), e1.getEventTime(),
				e2.getPointerCount(), velocityX, velocityY, e2.getDownTime(), e2.getEventTime(),
				e2.getX() - e1.getX(), e2.getY() - e1.getY());
	}
}
