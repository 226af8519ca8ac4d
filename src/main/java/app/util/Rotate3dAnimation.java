/*
 * Animation that turns a view about its vertical axis around a given pivot, with the angle moving
 * linearly from fromDegrees to toDegrees.
 */
package app.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	public final float fromDegrees;
	public final float toDegrees;
	public final float centerX;
	public final float centerY;
	public Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void applyTransformation(float interpolatedTime, Transformation t) {
		float d = this.fromDegrees;
		// e.g. from 0 to 90 at interpolatedTime 0.5 gives 0 + 90 × 0.5 = 45 degrees.
		d += (this.toDegrees - d) * interpolatedTime;
		float centerX = this.centerX;
		float centerY = this.centerY;
		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from building on the previous one.
		camera.save();
		camera.rotateY(d);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before rotating and back afterward turns the view around
		// (centerX, centerY) instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// camera exists only after initialize, which the framework calls before
		// applyTransformation; used without it, applyTransformation would fail on a null camera.
		this.camera = new Camera();
	}
}
