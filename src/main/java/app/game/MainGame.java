/*
 * Builds the state that every screen reads from GameConfig, then opens the loading screen. In
 * order, it stores the game and the saved unlock level, creates seven scaled fonts and seven
 * sounds, and sets up an AssetManager that uses the game's own texture and atlas loaders. It then
 * makes the shared background stage and hands the manager and a second stage to the loading
 * screen. create must run before any screen reads these static fields. resize keeps the shared
 * background stage matched to the window, and super.resize passes the size on to the current
 * screen.
 */
package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import app.assets.TextureAtlasLoader;
import app.assets.TextureLoader;
import common.GameSession;
import core.GameConfig;

/** Sets up the shared fonts, sounds, assets and stages, then opens the loading screen. */
public class MainGame extends Game {
	/** The platform's ad and store services, or null where there are none. */
	public GameSession session;

	public MainGame (GameSession session) {
		this.session = session;
	}

	@Override
	public void create () {
		// Set before any screen is built, so a screen can reach the game through this static
		// field.
		GameConfig.game = this;
		// On a first run nothing is saved, so this gives 0 and only the first level is open. The
		// key must match the one saveProgress writes.
		GameConfig.unlockedLevel = GameConfig.preferences().getInteger("unlockedLevel", 0);

		// Each call makes its own BitmapFont, so scaling one font never changes the others.
		GameConfig.smallFont = font(2.5f);
		GameConfig.buttonFont = font(2f);
		GameConfig.levelFont = font(2.5f);
		GameConfig.labelFont = font(2.8f);
		GameConfig.titleFont = font(2.6f);
		GameConfig.scoreFont = font(2.2f);
		GameConfig.backFont = font(2f);

		// These are loaded straight from the files rather than through the AssetManager, so they
		// can be played before the loading screen has run.
		GameConfig.buttonSound = sound("button");
		GameConfig.badSound = sound("bad");
		GameConfig.catchSound = sound("catch");
		GameConfig.landSound = sound("land");
		GameConfig.lifeSound = sound("life");
		GameConfig.winSound = sound("win");
		GameConfig.loseSound = sound("lose");

		AssetManager assets = new AssetManager();
		// The loaders are registered before any load call, so every Texture and TextureAtlas goes
		// through the game's own loaders.
		assets.setLoader(Texture.class, new TextureLoader(new InternalFileHandleResolver()));
		assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(new InternalFileHandleResolver()));

		// FitViewport keeps the 720 x 1280 aspect and letterboxes the rest. A 360 x 640 window,
		// for example, scales the world by exactly 0.5.
		GameConfig.backgroundStage = new Stage(new FitViewport(GameConfig.width, GameConfig.height));
		Stage stage = new Stage(new FitViewport(GameConfig.width, GameConfig.height));
		setScreen(new LoadingScreen(assets, stage));
	}

	/** The screens size their own stage; the background stage they share is sized here. */
	@Override
	public void resize (int width, int height) {
		// Passing true centres the camera on the world. This runs even when no screen is set yet.
		GameConfig.backgroundStage.getViewport().update(width, height, true);
		super.resize(width, height);
	}

	/** libGDX's built-in font, scaled to read in the 720 x 1280 world. */
	private static BitmapFont font (float scale) {
		BitmapFont font = new BitmapFont();
		font.getData().setScale(scale);
		// Linear filtering smooths the glyphs, which are drawn 2 to 2.8 times their size.
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return font;
	}

	private static Sound sound (String name) {
		// For example, "button" loads data/button.wav.
		return Gdx.audio.newSound(Gdx.files.internal(GameConfig.assetPath + name + ".wav"));
	}
}
