/*
 * Stand-in for the AndEngine game engine (no renderer): places an asset image in a texture. The
 * asset is opened and its size read, so a missing or unreadable image fails here.
 */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static TextureRegion createFromAsset(Texture texture, Context context, String assetPath, int texturePositionX, int texturePositionY) {
		String path = assetBasePath + assetPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = context.getAssets().open(path);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// AndEngine's AssetTextureSource only logs a failed read and goes on with a 0×0 image;
			// this stub throws.
			throw new IllegalArgumentException("Failed loading asset " + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IllegalArgumentException("Not an image: " + path);
		if (texturePositionX + options.outWidth > texture.getWidth() || texturePositionY + options.outHeight > texture.getHeight())
			throw new IllegalArgumentException("Asset " + path + " does not fit in its texture");
		return new TextureRegion(texture, path, texturePositionX, texturePositionY, options.outWidth, options.outHeight);
	}
}
