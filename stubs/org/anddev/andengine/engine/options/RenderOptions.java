/*
 * Stand-in for the AndEngine game engine (no renderer): rendering options.
 */
package org.anddev.andengine.engine.options;

public class RenderOptions {
	private boolean extensionVertexBufferObjects = true;

	public RenderOptions disableExtensionVertexBufferObjects() {
		extensionVertexBufferObjects = false;
		return this;
	}
}
