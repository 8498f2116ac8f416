/*
 * Stand-in for the AndEngine game engine (no renderer): how a texture is filtered.
 */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
