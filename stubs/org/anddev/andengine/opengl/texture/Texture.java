/*
 * Stand-in for the AndEngine game engine (no renderer): a texture of a fixed size.
 */
package org.anddev.andengine.opengl.texture;

public class Texture {
	private final int width;
	private final int height;
	private final TextureOptions textureOptions;

	public Texture(int width, int height, TextureOptions textureOptions) {
		this.width = width;
		this.height = height;
		this.textureOptions = textureOptions;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
