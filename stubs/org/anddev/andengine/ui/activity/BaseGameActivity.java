/*
 * Stand-in for the AndEngine game engine (no renderer): the activity that hosts the engine. It
 * drives the game's steps in the engine's order: onLoadEngine and the content view when created,
 * then, the first time it comes to the front, onLoadResources, onLoadScene (the scene is handed to
 * the engine) and onLoadComplete. The content view is a plain view standing for the render surface.
 */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngine = onLoadEngine();
		View renderSurface = new View(this);
		renderSurface.setBackgroundColor(Color.BLACK);
		setContentView(renderSurface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			onLoadResources();
			mEngine.setScene(onLoadScene());
			onLoadComplete();
			mGameLoaded = true;
		}
	}

	public Engine getEngine() {
		return mEngine;
	}
}
