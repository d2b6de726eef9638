/*
 * Loads a Texture in two steps that share the single info field: loadAsync reads or takes the
 * TextureData and prepares it, then loadSync builds the Texture from that data or loads the data
 * into a given one. Because info is reused, each load's loadSync must run before the next
 * loadAsync starts. Textures declare no dependencies.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	/**
	 * Carries the data and the target texture from loadAsync to loadSync; one instance is reused
	 * for every load.
	 */
	TextureLoadInfo info = new TextureLoadInfo();

	public TextureLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		info.fileName = fileName;
		// Without caller-supplied TextureData the file is decoded here; a null parameter means the
		// factory's default format and no mipmaps.
		if (parameter == null || parameter.textureData == null) {
			Format format = null;
			boolean genMipMaps = false;
			info.texture = null;

			if (parameter != null) {
				format = parameter.format;
				genMipMaps = parameter.useMipMaps;
				// A texture given in the parameter is reloaded in loadSync instead of a new one
				// being created.
				info.texture = parameter.texture;
			}

			info.data = TextureData.Factory.loadFromFile(file, format, genMipMaps);
		} else {
			info.data = parameter.textureData;
			info.texture = parameter.texture;
		}

		// Preparing here keeps decoding out of loadSync; data that is already prepared is left as
		// is.
		if (!info.data.isPrepared()) info.data.prepare();
	}

	@Override
	public Texture loadSync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		if (info == null) return null;
		Texture texture = info.texture;
		// Loading into the given texture keeps existing references to that Texture object valid.
		if (texture != null) {
			texture.load(info.data);
		} else {
			texture = new Texture(info.data);
		}
		// Filter and wrap are set only when a parameter is given; otherwise the Texture keeps its
		// own defaults.
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.uWrap, parameter.vWrap);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, TextureParameter parameter) {
		return null;
	}

	static public class TextureParameter extends AssetLoaderParameters<Texture> {
		/** the format of the final Texture **/
		public Format format = null;
		/** whether to generate mipmaps **/
		public boolean useMipMaps = false;
		/** The texture to put the {@link TextureData} in, optional. **/
		public Texture texture = null;
		/**
		 * Data to use instead of reading the file; when set, format and useMipMaps are not used.
		 */
		public TextureData textureData = null;
		/** TextureFilter to be applied to the texture. Default is nearest neighbour. **/
		public TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
		/** TextureWrap to be applied to the texture. Default is {@link TextureWrap#ClampToEdge} **/
		public TextureWrap uWrap = TextureWrap.ClampToEdge, vWrap = TextureWrap.ClampToEdge;
	}

	static public class TextureLoadInfo {
		String fileName;
		TextureData data;
		Texture texture;
	}
}
