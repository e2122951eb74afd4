/*
 * Computes, for each animation frame, a turn about the Y axis that the view system applies to the
 * animated view, and swaps which of the two views is visible once the turn passes half-way. The
 * constructor fixes the pivot and a 500 ms duration. Call reverse() before the animation starts to
 * turn the other way and swap the two views' roles.
 */
package com.quaridex.prekfun.android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a frame about the vertical axis through (centerX, centerY). At the half-way point it hides
 * the face that was showing and shows the other: as built from first to second, after reverse()
 * from second back to first.
 */
public class Flip3dAnimation extends Animation {
	private final View first;
	private final View second;
	private final int centerX;
	private final int centerY;
	private final Camera camera = new Camera();
	private boolean reversed = false;

	public Flip3dAnimation(View first, View second, int centerX, int centerY) {
		this.first = first;
		this.second = second;
		this.centerX = centerX;
		this.centerY = centerY;
		setDuration(500);
	}

	public void reverse() {
		reversed = true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The first half turns the showing face edge-on, the second half turns the other face in.
		float degrees = 180.0f * interpolatedTime;
		// From half-way the angle drops by 180, so the incoming face turns from -90 toward 0. For
		// example, at 0.75 the angle is 135 - 180 = -45, and at 1.0 it is 0, square-on.
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.0f;
			(reversed ? second : first).setVisibility(View.GONE);
			(reversed ? first : second).setVisibility(View.VISIBLE);
		}
		if (reversed) {
			degrees = -degrees;
		}

		Matrix matrix = t.getMatrix();
		// Saving and restoring the camera keeps each frame's rotation from adding onto the
		// previous frame's.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting the pivot to the origin before the turn and back after it makes the view turn
		// about (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
