/*
 * Stand-in for the AndEngine game engine (no renderer): how the render view is sized on the screen.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
