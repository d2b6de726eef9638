/*
 * Plays the main menu by tapping its named buttons. It checks that classic and endless set the
 * mode and open their screens, that the sound toggle silences clicks on later screens, and that
 * the exit dialog opens, closes, exits and opens the rate page.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;

import core.GameConfig;

class MenuTest extends HeadlessGame {

	@Test
	void classicOpensLevelSelectInMode1 () {
		tap("classic");
		assertInstanceOf(LevelSelectScreen.class, change());
		assertEquals(1, GameConfig.gameMode);
	}

	@Test
	void endlessOpensAnEndlessRound () {
		tap("endless");
		GameScreen round = assertInstanceOf(GameScreen.class, change());
		assertEquals(2, GameConfig.gameMode);
		assertEquals("# ENDLESS", round.stageLabel.getText().toString());
	}

	@Test
	void soundTogglesAndSilencesTheClicksOfEveryScreen () {
		// "son" and "soff" are the toggle's two states. Tapping son, then soff, leaves the sound
		// on, and a second son turns it off.
		tap("son");
		tap("soff");
		assertFalse(GameConfig.soundOff);
		tap("son");
		assertTrue(GameConfig.soundOff);
		// Earlier clicks are cleared, so never() counts only taps made with the sound off, on the
		// menu, level select and a round.
		clearInvocations(GameConfig.buttonSound);
		tap("classic");
		change();
		tap("0");
		change();
		tap("back");
		verify(GameConfig.buttonSound, never()).play();

		GameConfig.soundOff = false;
		// The frames let the quit dialog opened by the round's back button show, so its "not"
		// button can click.
		frames(20);
		tap("not");
		verify(GameConfig.buttonSound).play();
	}

	@Test
	void exitAndEscapeOpenTheExitDialogNoAndEscapeCloseIt () {
		MainMenuScreen menu = (MainMenuScreen) game.getScreen();
		tap("exit");
		frames(20);
		// exitDialog is non-null while the dialog shows and null once it has closed.
		assertNotNull(menu.exitDialog);
		tap("no");
		frames(20);
		assertNull(menu.exitDialog);

		back();
		assertNotNull(menu.exitDialog);
		back();
		assertNull(menu.exitDialog);

		// After the dialog closes, the menu still takes taps.
		tap("classic");
		assertInstanceOf(LevelSelectScreen.class, change());
	}

	@Test
	void yesExits () {
		back();
		tap("yes");
		frames(10);
		// exited is set by HeadlessGame's override of exit.
		assertTrue(exited);
	}

	@Test
	void rateOpensTheSessionsAddressAndClosesTheDialog () {
		// The address must come from the session, which the test stubs here.
		when(session.getRateUrl()).thenReturn("https://rate.example/");
		MainMenuScreen menu = (MainMenuScreen) game.getScreen();
		back();
		tap("rate");
		frames(20);
		verify(Gdx.net).openURI("https://rate.example/");
		assertNull(menu.exitDialog);
		assertFalse(exited);
	}
}
