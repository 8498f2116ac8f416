/*
 * Stand-in for the AndEngine game engine (no renderer): a camera that may zoom; here it shows its
 * area at zoom 1.
 */
package org.anddev.andengine.engine.camera;

public class ZoomCamera extends Camera {
	public ZoomCamera(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
