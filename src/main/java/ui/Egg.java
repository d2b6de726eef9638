package ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A falling egg; its type (0 to 4) decides what catching or missing it does. */
public class Egg extends Image {
	/**
	 * Mutable, so tests can set the type after spawning to force an outcome.
	 */
	public int type;

	public Egg (Texture texture, int type) {
		super(texture);
		this.type = type;
	}
}
