/*
 * Stand-in for the AndEngine game engine (no renderer): the options an engine is made with.
 */
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}

	private final boolean fullscreen;
	private final ScreenOrientation screenOrientation;
	private final IResolutionPolicy resolutionPolicy;
	private final Camera camera;
	private final RenderOptions renderOptions = new RenderOptions();
	private final TouchOptions touchOptions = new TouchOptions();
	private boolean needsSound;

	public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation, IResolutionPolicy resolutionPolicy, Camera camera) {
		this.fullscreen = fullscreen;
		this.screenOrientation = screenOrientation;
		this.resolutionPolicy = resolutionPolicy;
		this.camera = camera;
	}

	/**
	 * The flag is only stored here, with no getter, whereas AndEngine's engine reads it to create
	 * its sound manager.
	 */
	public EngineOptions setNeedsSound(boolean needsSound) {
		this.needsSound = needsSound;
		return this;
	}

	public RenderOptions getRenderOptions() {
		return renderOptions;
	}

	public TouchOptions getTouchOptions() {
		return touchOptions;
	}
}
