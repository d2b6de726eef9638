package app;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.MainGame;
import common.StubSession;

/** Starts the game in a desktop window: the mouse is the touch, Escape is the back key. */
public class DesktopLauncher {
	public static void main (String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Hens and Eggs");
		// 360 x 640 is half the 720 x 1280 world, so the FitViewport fills the window without
		// bars.
		config.setWindowedMode(360, 640);
		new Lwjgl3Application(new MainGame(new StubSession("https://example.com/rate")), config);
	}
}
