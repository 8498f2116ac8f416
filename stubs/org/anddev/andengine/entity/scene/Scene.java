/*
 * Stand-in for the AndEngine game engine (no renderer): a scene made of layers.
 */
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;

public class Scene extends Entity {
	public Scene(int layerCount) {
		for (int i = 0; i < layerCount; i++)
			attachChild(new Entity());
	}
}
