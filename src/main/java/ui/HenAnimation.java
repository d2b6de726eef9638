/*
 * Draws a looping frame animation as a scene2d actor. The constructor cuts a one-row sheet into
 * equal frames, flips them as asked, sets the bounds and adds the actor to the group. act advances
 * the actor's own clock, and draw picks the frame for that time, tinted by the actor's colour.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Loops through frameCount equal frames cut side by side from a sheet. */
public class HenAnimation extends Actor {
	private final Animation<TextureRegion> animation;
	private float time;

	public HenAnimation (Group group, Texture sheet, float frameDuration, int frameCount, float x, float y, float width, float height, boolean flipX, boolean flipY) {
		// The frame width uses integer division, so a 300-pixel sheet with 4 frames gives 75-pixel
		// frames. Each frame is the full sheet height, so split gives one row, taken as [0].
		TextureRegion[] frames = TextureRegion.split(sheet, sheet.getWidth() / frameCount, sheet.getHeight())[0];
		for (TextureRegion frame : frames)
			frame.flip(flipX, flipY);
		animation = new Animation<TextureRegion>(frameDuration, frames);
		// LOOP wraps the time, so the animation keeps cycling however long the actor lives.
		animation.setPlayMode(PlayMode.LOOP);
		setBounds(x, y, width, height);
		group.addActor(this);
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		// The time is never reset, so the animation keeps running across frames.
		time += delta;
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(animation.getKeyFrame(time), getX(), getY(), getWidth(), getHeight());
	}
}
