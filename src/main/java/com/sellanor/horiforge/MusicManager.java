package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import java.util.Random;

/**
 * Plays one looping track at a time.
 */
public class MusicManager {
	private static final String[] tracks = {"consequence.mp3"};
	private final Random random = new Random();
	private Music music;

	/**
	 * Stops and disposes the track playing, then loops the named internal file.
	 */
	public void play(String name) {
		dispose();
		music = Gdx.audio.newMusic(Gdx.files.internal(name));
		music.setLooping(true);
		music.play();
	}

	public void playRandom() {
		play(tracks[random.nextInt(tracks.length)]);
	}

	public void dispose() {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
	}
}
