/*
 * Stand-in for the AndEngine game engine (no renderer): the engine holds the options, the textures
 * loaded and the scene on show.
 */
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final EngineOptions engineOptions;
	private final TextureManager textureManager = new TextureManager();
	private Scene scene;

	public Engine(EngineOptions engineOptions) {
		this.engineOptions = engineOptions;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public synchronized Scene getScene() {
		return scene;
	}

	public synchronized void setScene(Scene scene) {
		this.scene = scene;
	}
}
