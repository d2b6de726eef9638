package ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

/**
 * Builds the screens' images, labels and buttons and adds them to a group. Textures come from the
 * AssetManager, so they must be loaded first (LoadingScreen does that).
 */
public class UiFactory {

	public static Image createImage (Group group, String path, Color color, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		return place(group, new Image(texture(path, assets)), color, x, y, width, height, scale, visible, touchable, name);
	}

	public static Image image (Group group, String path, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		return createImage(group, path, Color.WHITE, x, y, width, height, scale, visible, touchable, name, assets);
	}

	public static Image sprite (Group group, String path, float x, float y, float width, float height, float scaleX, float scaleY, boolean visible, Touchable touchable, AssetManager assets) {
		// Scale 1 here; the separate x and y scale set next replaces it.
		Image image = image(group, path, x, y, width, height, 1, visible, touchable, null, assets);
		image.setScale(scaleX, scaleY);
		return image;
	}

	public static Image background (Group group, String path, Color color, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, AssetManager assets) {
		// Same as createImage with no name, so findActor cannot reach it.
		return createImage(group, path, color, x, y, width, height, scale, visible, touchable, null, assets);
	}

	public static Egg egg (Group group, String path, float originX, float originY, int type, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		Egg egg = place(group, new Egg(texture(path, assets), type), Color.WHITE, x, y, width, height, scale, visible, touchable, name);
		// Set after place, so this origin replaces the centred one.
		egg.setOrigin(originX, originY);
		return egg;
	}

	/** A label of no height at (x, y): align 1 centres the text on (x + width / 2, y), 2 hangs it below y. */
	public static Label label (Group group, String text, BitmapFont font, Color color, float x, float y, float width, int align, boolean visible, Touchable touchable) {
		return createLabel(group, text, font, color, x, y, width, 0, visible, touchable, false, align);
	}

	public static Label createLabel (Group group, String text, BitmapFont font, Color color, float x, float y, float width, float height, boolean visible, Touchable touchable, boolean wrap, int align) {
		// The text colour comes from the style; the actor colour stays white so it does not tint
		// the text a second time.
		Label label = place(group, new Label(text, new LabelStyle(font, color)), Color.WHITE, x, y, width, height, 1, visible, touchable, null);
		label.setWrap(wrap);
		label.setAlignment(align);
		return label;
	}

	/** The label of a button, centred on (x + width / 2, y) in a container that can be scaled. */
	public static Container<Label> labelButton (Group group, String text, BitmapFont font, Color color, float x, float y, float width, boolean visible, Touchable touchable, boolean wrap, int align, String name) {
		// Zero bounds and always visible: the container lays the label out, and the container's
		// own visibility alone decides.
		Label label = createLabel(group, text, font, color, 0, 0, 0, 0, true, touchable, wrap, align);
		Container<Label> container = place(group, new Container<Label>(label), Color.WHITE, x, y, width, 0, 1, visible, touchable, name);
		// Without transform, the container's scale would not apply to its drawing and the press
		// animation would not scale.
		container.setTransform(true);
		return container;
	}

	public static Texture texture (String path, AssetManager assets) {
		// Throws for a path that is not loaded, so LoadingScreen must have loaded it.
		return assets.get(path, Texture.class);
	}

	public static TextureRegion loadRegion (String path, AssetManager assets) {
		// The region spans the whole texture.
		return new TextureRegion(texture(path, assets));
	}

	/** Sets the actor's bounds and looks, its origin at its centre so press animations scale it in place, and adds it. */
	private static <T extends Actor> T place (Group group, T actor, Color color, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name) {
		actor.setBounds(x, y, width, height);
		// Align.center uses the width and height just set, so setBounds must come first.
		actor.setOrigin(Align.center);
		actor.setColor(color);
		actor.setScale(scale);
		actor.setVisible(visible);
		actor.setTouchable(touchable);
		// The name may be null; the tests find buttons by name.
		actor.setName(name);
		group.addActor(actor);
		return actor;
	}
}
