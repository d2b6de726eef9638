package app.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class TextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	/**
	 * Parsed in getDependencies and read in load, so the loader holds one atlas at a time and
	 * those two calls must come in pairs for the same file.
	 */
	TextureAtlasData atlasData;

	public TextureAtlasLoader (FileHandleResolver resolver) {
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
		// settings, so it is loaded before load runs.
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
	public TextureAtlas load (AssetManager assetManager, String fileName, FileHandle atlasFile, TextureAtlasParameter parameter) {
		for (Page page : atlasData.getPages())
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		TextureAtlas atlas = new TextureAtlas(atlasData);
		// Released once the atlas is built; the next getDependencies call parses a fresh one.
		atlasData = null;
		return atlas;
	}

	static public class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
		/** whether to flip the texture atlas vertically **/
		public boolean flipY = false;
	}
}
