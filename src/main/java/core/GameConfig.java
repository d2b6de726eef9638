package core;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.game.MainGame;

/**
 * The settings and state that the screens share. MainGame fills in the fonts, sounds, stage and
 * game at start; the screens set the mode, level and round values as they go.
 */
public class GameConfig {
	/** The world is 720 x 1280: every resize centres the camera at (360, 640). */
	public static final float width = 720, height = 1280;
	/**
	 * Aliases of width and height: all of these pairs are the same 720 x 1280 size.
	 */
	public static final float worldWidth = width, worldHeight = height;
	public static final float screenWidth = width, screenHeight = height;
	/** Folder of the images and sounds, relative to the internal files. */
	public static final String assetPath = "data/", assetPrefix = assetPath;
	public static final float unitScale = 1, overlayScale = unitScale;
	public static final Color tint = Color.WHITE, backgroundColor = tint, textColor = tint;
	/**
	 * Level select has cells named "0" to "39".
	 */
	public static final int levelCount = 40;

	public static BitmapFont smallFont, buttonFont, levelFont, labelFont, titleFont, scoreFont, backFont;
	public static Sound buttonSound, badSound, catchSound, landSound, lifeSound, winSound, loseSound;
	/** Drawn behind the screens' own stage. */
	public static Stage backgroundStage;
	public static MainGame game;

	public static boolean soundOff;
	/** 1 classic, 2 endless. */
	public static int gameMode;
	/** Zero-based level being played, and the highest level open in level select. */
	public static int currentLevel, unlockedLevel;
	public static int lives, maxLives, targetScore;
	/** Seconds an egg takes to fall, and seconds between two eggs. */
	public static float fallDuration, spawnInterval;
	/**
	 * Not final, so tests can swap in a Random with fixed answers.
	 */
	public static Random random = new Random();

	/** Where the unlocked level is kept between runs. */
	public static Preferences preferences () {
		// Each call asks the backend for the store named app.game.
		return Gdx.app.getPreferences("app.game");
	}

	public static void saveProgress () {
		preferences().putInteger("unlockedLevel", unlockedLevel);
		// Without flush the value is not written to storage, and a new start would read 0.
		preferences().flush();
	}
}
