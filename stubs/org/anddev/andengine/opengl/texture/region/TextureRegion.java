/*
 * Stand-in for the AndEngine game engine (no renderer): the part of a texture an image fills.
 */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	private final Texture texture;
	private final String assetPath;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public TextureRegion(Texture texture, String assetPath, int x, int y, int width, int height) {
		this.texture = texture;
		this.assetPath = assetPath;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
