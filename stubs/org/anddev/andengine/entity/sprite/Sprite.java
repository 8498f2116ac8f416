/*
 * Stand-in for the AndEngine game engine (no renderer): an image placed in the scene.
 */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Entity {
	private final TextureRegion textureRegion;
	private float x;
	private float y;
	private float width;
	private float height;

	public Sprite(float x, float y, TextureRegion textureRegion) {
		this.x = x;
		this.y = y;
		this.textureRegion = textureRegion;
		this.width = textureRegion.getWidth();
		this.height = textureRegion.getHeight();
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public TextureRegion getTextureRegion() {
		return textureRegion;
	}
}
