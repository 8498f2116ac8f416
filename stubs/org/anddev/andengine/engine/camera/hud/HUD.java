/*
 * Stand-in for the AndEngine game engine (no renderer): the head-up display layer above a scene.
 */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		super(1);
	}
}
