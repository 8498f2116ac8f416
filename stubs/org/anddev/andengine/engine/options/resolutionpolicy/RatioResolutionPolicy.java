/*
 * Stand-in for the AndEngine game engine (no renderer): a policy that keeps the given aspect ratio.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float ratio;

	public RatioResolutionPolicy(float width, float height) {
		this.ratio = width / height;
	}
}
