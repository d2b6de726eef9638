/*
 * Tests the game's texture and atlas loaders through the AssetManager that the started game
 * registered them on. Each test first unloads the files it uses, so the loads below run through
 * the loaders again instead of returning assets the manager already holds.
 */
package app.assets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import app.assets.TextureAtlasLoader.TextureAtlasParameter;
import app.assets.TextureLoader.TextureParameter;
import app.game.HeadlessGame;

/** The game's own loaders, through the AssetManager that the game registered them on. */
class LoadersTest extends HeadlessGame {

	@Test
	void aTextureGetsFilterAndWrapOnlyFromAParameterAndAGivenTextureIsReloaded () {
		assets.unload("data/egg0.png");
		assets.unload("data/egg1.png");
		Texture given = new Texture(Gdx.files.internal("data/egg2.png"));
		TextureParameter parameter = new TextureParameter();
		parameter.texture = given;
		// The one parameter sets both filters and both wraps, so every check below comes from it.
		parameter.minFilter = parameter.magFilter = TextureFilter.Linear;
		parameter.uWrap = parameter.vWrap = TextureWrap.Repeat;

		assets.load("data/egg0.png", Texture.class);
		assets.load("data/egg1.png", Texture.class, parameter);
		assets.finishLoading();

		Texture plain = assets.get("data/egg0.png", Texture.class);
		// With no parameter, the test expects the Texture defaults: Nearest filtering and
		// ClampToEdge wrapping.
		assertEquals(TextureFilter.Nearest, plain.getMinFilter());
		assertEquals(TextureWrap.ClampToEdge, plain.getUWrap());
		// A texture passed in the parameter is the asset returned, not a new one.
		assertSame(given, assets.get("data/egg1.png", Texture.class));
		assertEquals(TextureFilter.Linear, given.getMagFilter());
		assertEquals(TextureWrap.Repeat, given.getVWrap());
		// The width is read after loading, so it reflects the image that the loader put into the
		// given texture.
		assertEquals(16, given.getWidth());
	}

	@Test
	void anAtlasLoadsItsPageTextureFirstWithThePageSettingsFlippedWhenAsked () {
		// The page is unloaded so the atlas has to load it again as a dependency.
		assets.unload("data/egg4.png");
		TextureAtlasParameter flip = new TextureAtlasParameter();
		flip.flipY = true;
		assets.load("data/test.atlas", TextureAtlas.class, flip);
		assets.finishLoading();

		Texture page = assets.get("data/egg4.png", Texture.class);
		// The format and mipmaps come from the page settings in test.atlas, since no texture
		// parameter is passed.
		assertEquals(Format.RGB565, page.getTextureData().getFormat());
		assertTrue(page.getTextureData().useMipMaps());
		AtlasRegion dot = assets.get("data/test.atlas", TextureAtlas.class).findRegion("dot");
		assertSame(page, dot.getTexture());
		assertTrue(dot.isFlipY());

		// The atlas is loaded again with no parameter. The region then comes back unflipped, so
		// the earlier flip does not carry over.
		assets.unload("data/test.atlas");
		assets.load("data/test.atlas", TextureAtlas.class);
		assets.finishLoading();
		assertFalse(assets.get("data/test.atlas", TextureAtlas.class).findRegion("dot").isFlipY());
	}
}
