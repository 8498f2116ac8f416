/*
 * Stand-in for the AndEngine game engine (no renderer): a node of the scene graph with children.
 */
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity {
	private final List<Entity> children = new ArrayList<Entity>();

	public void attachChild(Entity child) {
		children.add(child);
	}

	public Entity getChild(int index) {
		return children.get(index);
	}

	public Entity getLastChild() {
		return children.get(children.size() - 1);
	}
}
