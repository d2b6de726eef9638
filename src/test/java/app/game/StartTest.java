/*
 * Tests start-up, the saved unlock and the session refresh. A new game opens on the loading
 * screen, which loads everything on its preload list with the game's loaders and then opens the
 * menu. A saved unlock is read back on a new start, and each screen refreshes the session's banner
 * as it shows.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.assets.TextureAtlasLoader;
import app.assets.TextureLoader;
import core.GameConfig;

class StartTest extends HeadlessGame {

	@Test
	void startsOnTheLoadingScreenWhichLoadsItsListThenOpensTheMenu () {
		// A second game is made because the one from startGame is already at the menu. Right after
		// create, its screen is the loading screen.
		game = new MainGame(session);
		game.create();
		LoadingScreen loading = assertInstanceOf(LoadingScreen.class, game.getScreen());
		MainMenuScreen menu = assertInstanceOf(MainMenuScreen.class, change());

		// The label ends with a trailing space after the percent sign.
		assertEquals("100 % ", loading.progressLabel.getText().toString());
		for (String name : LoadingScreen.preloadNames)
			assertTrue(menu.assets.isLoaded(GameConfig.assetPath + name, Texture.class), name);
		assertInstanceOf(TextureLoader.class, menu.assets.getLoader(Texture.class));
		assertInstanceOf(TextureAtlasLoader.class, menu.assets.getLoader(TextureAtlas.class));
	}

	@Test
	void aSavedUnlockIsThereAfterANewStart () {
		// The level is saved and then zeroed, so the 6 can only come from the preferences that
		// create reads.
		GameConfig.unlockedLevel = 6;
		GameConfig.saveProgress();
		GameConfig.unlockedLevel = 0;

		new MainGame(session).create();

		assertEquals(6, GameConfig.unlockedLevel);
	}

	@Test
	void eachScreenRefreshesTheSessionAsItShows () {
		// This call comes from the menu that startGame opened.
		verify(session).refresh(false, true);
		clearInvocations(session);
		tap("classic");
		assertInstanceOf(LevelSelectScreen.class, change());
		// once for the menu's tap, once for level select's show
		verify(session, times(2)).refresh(false, true);

		clearInvocations(session);
		// Cell "0" starts the first level.
		tap("0");
		assertInstanceOf(GameScreen.class, change());
		verify(session).refresh(false, true);
	}
}
