/*
 * Tests level select after the menu's classic button is tapped with unlock level 2. It checks
 * which cells take touches, which level a tap starts, and that both the back button and Escape
 * lead back to the menu.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.GameConfig;

class LevelSelectTest extends HeadlessGame {

	@BeforeEach
	void openLevelSelect () {
		// Set before the tap so level select sees it. Cells are named by zero-based level, so "2"
		// is the last open cell and plays as Stage 3.
		GameConfig.unlockedLevel = 2;
		tap("classic");
		assertInstanceOf(LevelSelectScreen.class, change());
	}

	@Test
	void cellsUpToTheUnlockedLevelOpenAndTappingOnePlaysThatLevel () {
		assertEquals(Touchable.enabled, stage.getRoot().findActor("2").getTouchable());
		assertEquals(Touchable.disabled, stage.getRoot().findActor("3").getTouchable());
		assertEquals(Touchable.disabled, stage.getRoot().findActor("39").getTouchable());

		tap("2");
		GameScreen round = assertInstanceOf(GameScreen.class, change());
		assertEquals(2, GameConfig.currentLevel);
		assertEquals("Stage 3", round.stageLabel.getText().toString());
	}

	@Test
	void backAndEscapeReturnToTheMenu () {
		tap("back");
		assertInstanceOf(MainMenuScreen.class, change());

		tap("classic");
		change();
		// back() already renders 20 frames, which is enough for the screen to switch without
		// change().
		back();
		assertInstanceOf(MainMenuScreen.class, game.getScreen());
	}
}
