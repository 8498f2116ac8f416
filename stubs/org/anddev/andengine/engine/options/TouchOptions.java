/*
 * Stand-in for the AndEngine game engine (no renderer): touch handling options.
 */
package org.anddev.andengine.engine.options;

public class TouchOptions {
	private boolean runOnUpdateThread;

	public TouchOptions setRunOnUpdateThread(boolean runOnUpdateThread) {
		this.runOnUpdateThread = runOnUpdateThread;
		return this;
	}
}
