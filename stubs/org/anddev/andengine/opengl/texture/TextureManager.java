/*
 * Stand-in for the AndEngine game engine (no renderer): the textures the engine has loaded.
 */
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Texture> loaded = new HashSet<Texture>();

	public synchronized boolean loadTexture(Texture texture) {
		// Only records the texture; AndEngine also uploads it on the GL thread.
		return loaded.add(texture);
	}
}
