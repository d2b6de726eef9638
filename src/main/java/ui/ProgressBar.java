package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** A bar that draws the left part of its region, up to where the fill reaches. */
public class ProgressBar extends Actor {
	private final TextureRegion region;
	private float fillX, fillY;

	public ProgressBar (Group group, TextureRegion region, float x, float y, float width, float height) {
		this.region = region;
		setBounds(x, y, width, height);
		// Until setFillOffset runs, the fill has width 0, so nothing is drawn.
		fillY = y;
		group.addActor(this);
	}

	/** The fill reaches x, from 0 (empty) to the bar's width (full), and is drawn at height y. */
	public void setFillOffset (float x, float y) {
		fillX = x;
		fillY = y;
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// With U from 0 to 1 and a 200-wide bar, fillX 50 gives u2 0.25.
		float u2 = region.getU() + (region.getU2() - region.getU()) * fillX / getWidth();
		// v and v2 take V2 and V, as a TextureRegion is drawn, so the image is not upside down.
		batch.draw(region.getTexture(), getX(), fillY, fillX, getHeight(), region.getU(), region.getV2(), u2, region.getV());
	}
}
