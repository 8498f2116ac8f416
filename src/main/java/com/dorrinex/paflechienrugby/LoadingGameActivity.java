/*
 * Base AndEngine activity that shows a full-screen loading image while a subclass loads its
 * assets. onLoadEngine builds an 800x480 landscape camera and engine, and onLoadResources needs
 * that engine field to load "ecran.png". onLoadScene shows the image and hands a callback to
 * AsyncTaskLoader: workToDo calls the subclass's assetsToLoad, and onComplete swaps in the scene
 * returned by onAssetsLoaded.
 */
package com.dorrinex.paflechienrugby;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class LoadingGameActivity  extends BaseGameActivity {

	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 480;

	protected ZoomCamera camera;
	private EngineOptions engineOptions;
	protected HUD hud;
	private Texture mTexture;
	protected Sprite ecran;
	private TextureRegion ecranTexture;
	
	protected Engine engine;
	
	public LoadingGameActivity() {
	
	}
	
	@Override
	public Engine onLoadEngine() {
		camera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen. RatioResolutionPolicy keeps the 800:480 (5:3)
		// ratio, so other screen shapes are letterboxed rather than stretched.
		engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera).setNeedsSound(true);
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		// Touch events are delivered on the engine's update thread, the same thread that changes
		// the scene.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engine = new Engine(engineOptions);
		
		return engine;
	}
	

	@Override
	public void onLoadResources() {
		
		
		TextureRegionFactory.setAssetBasePath("gfx/");
		// The 1024x1024 texture holds the image at offset 0,0, so "ecran.png" must fit within
		// those bounds.
		mTexture = new Texture(1024,1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		ecranTexture = TextureRegionFactory.createFromAsset(mTexture, this, "ecran.png", 0, 0);
		this.engine.getTextureManager().loadTexture(mTexture);
	
	}

	protected abstract void assetsToLoad();
	protected abstract Scene onAssetsLoaded();

	@Override
	public Scene onLoadScene() {
		// A scene with one layer, so getLastChild below returns that single layer.
		Scene scene = new Scene(1);
		
		// on ajoute l'immage d'ecran de chargement
		ecran = new Sprite(0,0, ecranTexture);
		// The sprite is stretched to the full camera size whatever the image's own dimensions are.
		ecran.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		scene.getLastChild().attachChild(ecran);
		
		IAsyncCallback callback = new IAsyncCallback() 
		{
		    public void workToDo() 
		    {
		    	assetsToLoad();
			}

			public void onComplete() 
			{
				unloadLoadingScene();
				// Replaces the loading scene with the subclass's scene, so onAssetsLoaded must
				// return a usable Scene.
				engine.setScene(onAssetsLoaded());
			}
		};
				
		new AsyncTaskLoader().execute(callback);
		return scene;
	}

	private void unloadLoadingScene()
	{

	}

	@Override
	public void onLoadComplete() {
	}

}
