package app.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import common.GameSession;
import core.GameConfig;

/**
 * Runs a real MainGame on libGDX's headless backend with a mocked GL, in a 360 x 640 window
 * whose frames last 1/30 s, and plays it by touches on its stage and keys on its screens.
 */
public abstract class HeadlessGame {
	protected static boolean exited;
	protected MainGame game;
	protected GameSession session;
	protected Stage stage;
	protected AssetManager assets;

	@BeforeAll
	static void startBackend () {
		// The backend is process-wide, so it is built once for all test classes.
		if (Gdx.app != null) return;
		GL20 gl = mock(GL20.class);
		// Nonzero handles, because 0 means the shader or program was not created.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into the status buffer, so every shader compiles and links and SpriteBatch can
		// be built.
		Answer<Void> success = call -> {
			call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		new HeadlessApplication(new ApplicationAdapter() {}) {
			@Override
			public void exit () {
				// Records the exit instead of ending the test run.
				exited = true;
			}
		};
		// Set after the application starts, because starting sets its own MockGraphics.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth () {
				return 360;
			}

			@Override
			public int getHeight () {
				return 640;
			}

			@Override
			public float getDeltaTime () {
				return 1 / 30f;
			}
		};
	}

	/** A new game, loaded up to its main menu, with no saved progress and the sound on. */
	@BeforeEach
	void startGame () {
		Gdx.net = mock(Net.class);
		// Clears the saved unlock so each test starts with level 0 open.
		GameConfig.preferences().clear();
		GameConfig.preferences().flush();
		GameConfig.soundOff = false;
		GameConfig.currentLevel = 0;
		// A fresh Random replaces any fixed one a test set.
		GameConfig.random = new Random();
		GameScreen.score = 0;
		exited = false;
		session = mock(GameSession.class);
		game = new MainGame(session);
		game.create();
		MainMenuScreen menu = assertInstanceOf(MainMenuScreen.class, change());
		stage = menu.stage;
		assets = menu.assets;
		// Mocked after create has loaded the real sounds, so tests can verify the clicks.
		GameConfig.buttonSound = mock(Sound.class);
	}

	protected void frames (int count) {
		for (int i = 0; i < count; i++)
			game.render();
	}

	/** Renders frames until the game shows another screen, and returns that screen. */
	protected Screen change () {
		Screen old = game.getScreen();
		// Gives up after 10 s and returns the old screen instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (game.getScreen() == old && System.currentTimeMillis() < end)
			game.render();
		return game.getScreen();
	}

	/** Touches the middle of the actor of that name, and lets its press animation run. */
	protected void tap (String name) {
		Actor actor = stage.getRoot().findActor(name);
		// The middle is taken in stage coordinates; touch converts it to screen coordinates.
		touch(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// 10 frames are a third of a second at 1/30 s each.
		frames(10);
	}

	protected void touch (Vector2 world) {
		Vector2 screen = stage.stageToScreenCoordinates(world);
		// Screen coordinates with y pointing down; pointer 0, button 0.
		stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
		stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
	}

	protected void back () {
		((InputProcessor) game.getScreen()).keyDown(Keys.ESCAPE);
		frames(20);
	}
}
