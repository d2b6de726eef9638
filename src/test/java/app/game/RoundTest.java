/*
 * Tests the play screen on rounds reached through the menu. It covers the tutorial, dragging the
 * basket, scoring and lives by egg type, winning, losing with an ad, endless pacing and the quit
 * dialog. drop sets one egg's type and places it over the basket, so results do not depend on
 * random spawn positions, types or timing.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Random;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.math.Vector2;

import core.GameConfig;
import ui.Egg;

class RoundTest extends HeadlessGame {

	/** Opens the classic round of that level through the menu and level select. */
	GameScreen play (int level) {
		// Unlocking exactly that level makes its cell the highest one that can be tapped. Cells
		// are named by zero-based level.
		GameConfig.unlockedLevel = level;
		tap("classic");
		change();
		tap("" + level);
		return assertInstanceOf(GameScreen.class, change());
	}

	/** Spawns an egg, gives it that type and sets it in the basket: y above the rim is caught, below it lands. */
	Egg drop (GameScreen round, int type, float aboveRim) {
		round.spawnEgg();
		// The newest egg is the last in the list. Its randomly chosen type is overwritten next.
		Egg egg = round.eggs.get(round.eggs.size() - 1);
		egg.type = type;
		egg.setPosition(round.basketX + 10, round.basket.getY() + aboveRim);
		// One frame is enough for an egg placed above the rim to be caught. A missed egg needs its
		// whole fall at 30 frames a second, plus 5 spare: a 1.5 s fall, for example, gives 50
		// frames.
		frames(aboveRim > 0 ? 1 : (int)(GameConfig.fallDuration * 30) + 5);
		return egg;
	}

	void drag (float fromX, float toX) {
		// Both points are at the world's middle height, converted to window pixels. At a 0.5
		// scale, world x 300 becomes pixel 150.
		Vector2 from = stage.stageToScreenCoordinates(new Vector2(fromX, 640));
		Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, 640));
		stage.touchDown((int) from.x, (int) from.y, 0, 0);
		stage.touchDragged((int) to.x, (int) to.y, 0);
		stage.touchUp((int) to.x, (int) to.y, 0, 0);
	}

	@Test
	void okClosesTheTutorialOfLevel1AndATouchStartsTheEggs () {
		GameScreen round = play(0);
		assertEquals("Stage 1", round.stageLabel.getText().toString());
		// These frames let the tutorial appear before "close" is tapped.
		frames(50);
		tap("close");
		frames(20);
		assertNull(round.tutorialGroup);
		assertTrue(round.eggs.isEmpty());

		// No egg spawns while the tutorial is open. The first touch afterwards starts spawning and
		// makes one egg at once.
		touch(new Vector2(360, 640));
		assertTrue(round.spawning);
		assertEquals(1, round.eggs.size());
	}

	@Test
	void aDragMovesTheBasketAndKeepsItOnScreen () {
		GameScreen round = play(5);
		drag(100, 300);
		assertEquals(300, round.basket.getX(), 0.01);
		drag(300, 715);
		// The basket stays within 0 to 720 minus its width: a drag to 715 stops at the right edge,
		// and a drag to -40 stops at 0.
		assertEquals(720 - round.basket.getWidth(), round.basket.getX());
		drag(300, -40);
		assertEquals(0, round.basket.getX());
	}

	@Test
	void caughtEggsScoreByType () {
		GameScreen round = play(5);
		// Each expected score traces the running total. Types 0, 1 and 2 add 1, 1 and 2, reaching
		// 4. Each type 3 takes 2 but stops at zero, giving 2, 0 and 0. The type 4 adds 1 while
		// both lives are full.
		int[] types = {0, 1, 2, 3, 3, 3, 0, 3, 4};
		int[] scores = {1, 2, 4, 2, 0, 0, 1, 0, 1};
		for (int i = 0; i < types.length; i++) {
			drop(round, types[i], 10);
			assertEquals(scores[i], GameScreen.score, "after type " + types[i]);
		}
		assertEquals(2, round.lifeIcons.size());

		// An aboveRim of -1 puts the egg below the rim, so it lands and costs a life.
		drop(round, 0, -1);
		assertEquals(1, round.lifeIcons.size());
		// With a life down, type 4 gives the life back and the score stays at 1.
		drop(round, 4, 10);
		assertEquals(2, round.lifeIcons.size());
		assertEquals(1, GameScreen.score);
	}

	@Test
	void aMissedEggCostsALifeOnlyForTypes0To2 () {
		GameScreen round = play(15);
		// Level 15 starts with 4 lives.
		assertEquals(4, round.lifeIcons.size());
		// Types 3 and 4 land without costing a life, while type 2 costs one.
		drop(round, 3, -1);
		drop(round, 4, -1);
		assertEquals(4, round.lifeIcons.size());
		drop(round, 2, -1);
		assertEquals(3, round.lifeIcons.size());
	}

	@Test
	void reachingTheTargetWinsUnlocksAndSavesTheNextLevelWhichNextPlays () {
		GameScreen round = play(0);
		// One short of the target, so a single type 0 catch, worth 1, reaches it.
		GameScreen.score = GameConfig.targetScore - 1;
		drop(round, 0, 10);
		assertNotNull(GameScreen.getResultGroup(round));
		assertEquals(1, GameConfig.unlockedLevel);
		// A fresh preferences object reads from disk, so this proves the unlock was flushed and
		// not only kept in memory.
		assertEquals(1, new HeadlessPreferences("app.game", ".prefs/").getInteger("unlockedLevel"));

		// These frames let the result panel show before its button is tapped.
		frames(25);
		tap("next");
		GameScreen next = assertInstanceOf(GameScreen.class, change());
		assertEquals("Stage 2", next.stageLabel.getText().toString());
		// score is static, so the next round must reset it to 0.
		assertEquals(0, GameScreen.score);
	}

	@Test
	void losingTheLastLifeShowsTheLosePanelWithAnAdRetryReplaysHomeGoesToTheMenu () {
		GameScreen round = play(5);
		// Every random draw after this returns 1, so the round behaves the same on each run and
		// the test can expect the ad after the loss.
		GameConfig.random = new Random() {
			@Override
			public int nextInt (int bound) {
				return 1;
			}
		};
		drop(round, 0, -1);
		assertNull(GameScreen.getResultGroup(round));
		drop(round, 0, -1);
		assertNotNull(GameScreen.getResultGroup(round));
		// Losing leaves the unlock level unchanged.
		assertEquals(5, GameConfig.unlockedLevel);
		frames(25);
		verify(session).showAd();

		// On the lose panel, the button named "next" replays the same level.
		tap("next");
		GameScreen retry = assertInstanceOf(GameScreen.class, change());
		assertEquals("Stage 6", retry.stageLabel.getText().toString());
		drop(retry, 0, -1);
		drop(retry, 0, -1);
		frames(25);
		tap("home");
		assertInstanceOf(MainMenuScreen.class, change());
	}

	@Test
	void endlessHasFiveLivesNoTargetAndShortensTheSpawnGapAtEach20PointsDownTo05s () {
		tap("endless");
		GameScreen round = assertInstanceOf(GameScreen.class, change());
		assertEquals(5, round.lifeIcons.size());
		// Endless mode has no target, so there is no target label.
		assertNull(round.targetLabel);

		GameConfig.badSound = mock(Sound.class);
		// A type 3 catch at score 0 plays the bad sound. It does not count as reaching 20, so the
		// gap stays 2.0 s.
		drop(round, 3, 10);
		assertEquals(2.0f, GameConfig.spawnInterval, "a penalty egg at score 0 is no score of 20");
		verify(GameConfig.badSound).play();

		// 18 to 19 leaves the gap alone. 19 to 20 reaches a multiple of 20, so the gap drops by
		// 0.2 to 1.8 s.
		GameScreen.score = 18;
		drop(round, 0, 10);
		assertEquals(2.0f, GameConfig.spawnInterval);
		drop(round, 0, 10);
		assertEquals(1.8f, GameConfig.spawnInterval, 1e-6);

		// At 39 to 40 the gap would drop from 0.6 to 0.4, but it stops at the 0.5 s floor.
		GameConfig.spawnInterval = 0.6f;
		GameScreen.score = 39;
		drop(round, 0, 10);
		assertEquals(0.5f, GameConfig.spawnInterval);
		// An endless round shows no result panel on a catch.
		assertNull(GameScreen.getResultGroup(round));
	}

	@Test
	void theQuitDialogOpensOnEscapeOrBackNotClosesItSoundTogglesYesLeaves () {
		GameScreen round = play(5);
		back();
		assertNotNull(round.quitDialog);
		tap("not");
		frames(20);
		assertNull(round.quitDialog);

		// The on-screen back button opens the quit dialog too, and inside the dialog "son" turns
		// the sound off.
		tap("back");
		frames(20);
		tap("son");
		assertTrue(GameConfig.soundOff);
		// Quitting a classic round goes to level select.
		tap("yes");
		assertInstanceOf(LevelSelectScreen.class, change());

		GameConfig.currentLevel = 5;
		// Escape on level select goes back to the menu. Quitting an endless round from there
		// returns to the menu instead of level select.
		back();
		tap("endless");
		change();
		back();
		tap("yes");
		assertInstanceOf(MainMenuScreen.class, change());
	}
}
