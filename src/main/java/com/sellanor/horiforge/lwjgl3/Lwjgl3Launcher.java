package com.sellanor.horiforge.lwjgl3;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.Platform;

/**
 * Desktop start. With the argument "mobile" the window stands in for a phone: the left mouse
 * button works as touch and the on-screen controls are used.
 */
public class Lwjgl3Launcher {
	public static void main(String[] args) {
		Platform platform = args.length > 0 && args[0].equals("mobile") ? Platform.MOBILE : Platform.PC;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Horiforge");
		config.setWindowedMode(960, 540);
		new Lwjgl3Application(new Horiforge(platform), config);
	}
}
