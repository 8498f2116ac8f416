/*
 * Stand-in for the AndEngine game engine (no renderer): the camera's visible area.
 */
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float minX;
	private final float minY;
	private final float width;
	private final float height;

	public Camera(float x, float y, float width, float height) {
		this.minX = x;
		this.minY = y;
		this.width = width;
		this.height = height;
	}
}
