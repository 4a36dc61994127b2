/*
 * Draws an on-screen stick anchored where a touch began and turns the current pointer position
 * into one of four directions. The anchor is in viewport world units, the same space as inner(),
 * which unprojects the current pointer on every call.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Joystick {

	private final Vector3 screen;

	public Joystick(Vector3 screen) {
		this.screen = screen;
	}

	public Vector3 inner() {
		return Horiforge.getInstance().getViewport().unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
	}

	public void render(SpriteBatch batch) {
		batch.setColor(Joystick.filterO);
		// The outer ring is centred on the anchor at 40% alpha.
		batch.draw(joystickOuterCircle, screen.x - joystickOuterCircle.getRegionWidth() / 2f, screen.y - joystickOuterCircle.getRegionHeight() / 2f);

		Vector3 inner = inner();
		float maxDist = 16;
		Vector3 delta = new Vector3(inner).sub(screen);
		float dist = delta.len();
		// The knob stays within 16 units of the anchor, so a pointer 32 units to the right draws
		// it 16 units to the right.
		if(dist > maxDist) {
			delta.nor().scl(maxDist);
			inner.set(screen).add(delta);
		}

		batch.setColor(Joystick.filter);
		batch.draw(joystickInnerCircle, inner.x - joystickInnerCircle.getRegionWidth() / 2f, inner.y - joystickInnerCircle.getRegionHeight() / 2f);

		// The colour is reset so later batch draws are not tinted.
		batch.setColor(Color.WHITE);
	}

	public Direction getDirection() {
		Vector3 inner = inner();

		Vector2 dir = new Vector2(inner.x - screen.x, inner.y - screen.y);
		float dist = dir.len();
		float threshold = 10;
		// Dead zone of 10 units. Beyond it the larger axis wins and ties go vertical, so an offset
		// of (12, -5) gives RIGHT.
		if (dist < threshold) return null;

		dir.scl(1 / dist);
		if (Math.abs(dir.x) > Math.abs(dir.y)) {
			return dir.x > 0 ? Direction.RIGHT : Direction.LEFT;
		} else {
			return dir.y > 0 ? Direction.UP : Direction.DOWN;
		}
	}

	static final Color filterO = new Color(1,1,1,0.4f);
	static final Color filter = new Color(1,1,1,0.7f);
	static final Color filter1 = new Color(1,1,1,0.81960785f);

	/**
	 * Loaded when the class initialises, which needs a live GL context; the left 32×32 region is
	 * the ring and the right one the knob.
	 */
	public static final Texture controls = new Texture("controls.png");
	public static final TextureRegion joystickInnerCircle = new TextureRegion(controls, 32, 0, 32, 32);
	public static final TextureRegion joystickOuterCircle = new TextureRegion(controls, 0, 0, 32, 32);
}
