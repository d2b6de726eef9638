package app.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;

import assets.AssetDescriptor;
import assets.AssetLoaderParameter;
import assets.Game;
import files.FileHandle;
import graphics.Texture;
import utils.Array;

public class TextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	/**
	 * Parsed in getDependencies and read in loadSync, so the loader holds one atlas at a time and
	 * those two calls must come in pairs for the same file.
	 */
	TextureAtlasData atlasData;

	public TextureAtlasLoader (FileResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle atlasFile, TextureAtlasParameter parameter) {
		FileHandle imgDir = atlasFile.parent();

		// Without a parameter the atlas is read unflipped.
		if (parameter != null)
			atlasData = new TextureAtlasData(atlasFile, imgDir, parameter.flipY);
		else {
			atlasData = new TextureAtlasData(atlasFile, imgDir, false);
		}

		Array<AssetDescriptor> dependencies = new Array();
		// Each page texture becomes a dependency that carries the page's format, mipmap and filter
		// settings, so it is loaded before loadSync runs.
		for (Page page : atlasData.getPages()) {
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			params.format = page.format;
			params.useMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
		}
		return dependencies;
	}

	@Override
	public TextureAtlas loadSync (Game assetManager, String fileName, FileHandle atlasFile, TextureAtlasParameter parameter) {
		for (Page page : atlasData.getPages())
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		TextureAtlas atlas = new TextureAtlas(atlasData);
		// Released once the atlas is built; the next getDependencies call parses a fresh one.
		atlasData = null;
		return atlas;
	}

	static public class TextureAtlasParameter extends AssetLoaderParameter<TextureAtlas> {
		/** whether to flip the texture atlas vertically **/
		public boolean flipY = false;
	}
}
