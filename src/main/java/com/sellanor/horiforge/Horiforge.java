/*
 * Runs the game loop. Each frame it checks the low-resolution pixel size and turns held keys into
 * one movement direction. It then updates the current level and software-draws the world edge,
 * level, world name and either the HUD or the open GUI into an ARGB image. That image is uploaded
 * to a GPU texture and drawn by a sprite batch beneath the touch controls. Keyboard input (PC) and
 * touch input (MOBILE) both end in click(char), which opens or closes the menu, forwards presses
 * to an open GUI, or picks up items. The single instance is published through a static field so
 * other classes can reach the player, viewport, joystick and level switching.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Gui;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.color.BlendModes;
import com.sellanor.horiforge.gui.GUIComponent;
import com.sellanor.horiforge.gui.GUIMenu;
import com.sellanor.horiforge.procedure.LevelGeneration;
import com.sellanor.horiforge.procedure.LevelPalette;
import com.sellanor.horiforge.procedure.PaletteGenerator;
import com.sellanor.horiforge.projectile.Entity;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.human.Player;

import java.nio.IntBuffer;

public class Horiforge extends ApplicationAdapter implements InputProcessor {

	private MusicManager musicManager;
	/**
	 * Counts rendered frames since start; it grows at the end of each render and is also mixed
	 * into new seeds.
	 */
	private static int totalFrames = 0;
	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;

	public Horiforge(Platform platform) {
		instance = this;
		this.platform = platform;
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}
	public static int getTotalFrames() {
		return totalFrames;
	}
	public static int getTotalUpdates() {
		// One update per three frames, so 90 frames report 30 updates.
		return totalFrames / 3;
	}
	public static double delta() {
		// Frame time scaled so that a frame at 75 fps gives about 1; at 60 fps, 1/60 × 75 = 1.25.
		return Gdx.graphics.getDeltaTime() * 75;
	}

	private static Horiforge instance;
	public static Horiforge getInstance() { return instance; }

	/**
	 * Current size of the software image; -1 until the first sizeCheck, so that first check always
	 * allocates.
	 */
	private static int _last_w = -1, _last_h = -1;

	private final Platform platform;
	private OrthographicCamera camera;
	private ExtendViewport viewport;
	private SpriteBatch batch;
	private Joystick joystick;
	private float worldNameDisplayTime = 0f; // Переменная для отслеживания времени отображения имени мира
	private ArrowsPanel arrowsControlPanel;
	private ControlPanel controlPanel;

	public static int getWidth() {
		return _last_w;
	}
	public static int getHeight() {
		return _last_h;
	}
	public static int getWidth0() {
		// Width that keeps the window's aspect ratio at the fixed height; a 1920×1080 window gives
		// 120 × 1920 / 1080 = 213 after integer division.
		return getHeight0() * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
	}
	public static int getHeight0() {
		return 120;
	}

	public ExtendViewport getViewport() {
		return viewport;
	}
	public Joystick getJoystick() {
		return joystick;
	}
	public Platform getPlatform() {
		return platform;
	}
	public GUIComponent getGuiScreen() {
		return guiScreen;
	}

	private GUIComponent guiScreen = null;
	private Img display;
	private IntBuffer buffer;
	private Texture texture;
	private Level level;
	private Player player;
	private WorldEdge edge;

	/**
	 * Rewrites each ARGB pixel as ABGR in place, so that the native-order ints read as bytes come
	 * out R, G, B, A on a little-endian host, which GL_RGBA upload expects. Because the array is
	 * changed in place, this must run once per frame, after all drawing. The buffer is cleared,
	 * filled and flipped so glTexSubImage2D reads all width × height pixels from position zero.
	 */
	public void updateTexture() {
		for(int i = 0;i < display.pixels.length;i++) {
			int c = display.pixels[i];
			int a = c >> 24 & 0xFF;
			int r = c >> 16 & 0xFF;
			int g = c >> 8 & 0xFF;
			int b = c & 0xFF;
			display.pixels[i] = r | g << 8 | b << 16 | a << 24;
		}

		buffer.clear();
		buffer.put(display.pixels);
		buffer.flip();
		texture.bind();
		Gdx.gl.glTexSubImage2D(GL20.GL_TEXTURE_2D, 0, 0, 0, getWidth(), getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buffer);
	}
	/**
	 * The old texture is disposed first to free its GPU memory, then a new image, int buffer and
	 * texture of the same size are made. The world edge is rebuilt with a time-based seed and
	 * reads getWidth/getHeight, which sizeCheck has already set to the new size.
	 */
	private void initPixels(int width, int height) {
		if (texture != null) {
			texture.dispose();
		}
		display = Img.newImg(width, height);
		buffer = BufferUtils.newIntBuffer(width * height);
		texture = new Texture(width, height, Pixmap.Format.RGBA8888);
		edge = new WorldEdge(System.currentTimeMillis() ^ System.nanoTime(), getWidth(), getHeight());
	}

	/**
	 * Reallocates only when the derived width or height differs from the stored one; both fields
	 * are updated before initPixels because it reads them back through getWidth/getHeight.
	 */
	private void sizeCheck() {
		boolean reinit = false;
		if (_last_w != getWidth0()) {
			_last_w = getWidth0();
			reinit = true;
		}
		if (_last_h != getHeight0()) {
			_last_h = getHeight0();
			reinit = true;
		}
		if (reinit) {
			initPixels(_last_w, _last_h);
		}
	}

	public WorldEdge getEdge() {
		return edge;
	}
	private Direction pcDirection = null;
	/**
	 * Keys are resolved in the order up, down, left, right, and an opposing pair cancels and falls
	 * through, so up+down+left gives LEFT and up+left gives UP. Only one direction results, never
	 * a diagonal.
	 */
	private void updateMovement() {
		if(guiScreen != null) { // если открыт интерфейс, то никуда не двигаемся
			pcDirection = null;
			return;
		}

		if (moveUp && !moveDown) {
			pcDirection = Direction.UP;
		} else if (moveDown && !moveUp) {
			pcDirection = Direction.DOWN;
		} else if (moveLeft && !moveRight) {
			pcDirection = Direction.LEFT;
		} else if (moveRight && !moveLeft) {
			pcDirection = Direction.RIGHT;
		} else {
			pcDirection = null;
		}
	}

	@Override
	public void create () {
		// sizeCheck runs first so the image, texture and getWidth/getHeight exist before the
		// viewport is built from them.
		sizeCheck();
		batch = new SpriteBatch();

		int width = 64;
		int height = 64;

		musicManager = new MusicManager();


		musicManager.play("consequence.mp3");

		final long initialWorldSeed = generateRandomSeed();
		level = new Level(width, height, StdTiles.dreamFloor, LevelGeneration.dream, initialWorldSeed, new LevelPalette(PaletteGenerator.generatePalette(initialWorldSeed)));
		// The level is 64×64 tiles of 16 pixels, so the player starts at pixel 512, 512, the
		// middle of the map.
		player = new Player(width * 16/2,height * 16/2);
		Material.of(0xFFC9C5A8,0,1);
		level.addEntity(player);
		camera = new OrthographicCamera();
		viewport = new ExtendViewport(getWidth(), getHeight(),camera);
		viewport.apply();
		arrowsControlPanel = new ArrowsPanel(0, 0);
		controlPanel = new ControlPanel(0,0);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render () {
		sizeCheck();
		updateMovement();
		// The level updates before drawing, so the frame shows the state after this update.
		level.update();

		Gfx2D g = Gfx2D.toImg(display);
		edge.update();
		edge.draw(g, 0, 0);
		// This offset centres the player. With the player at x 512, width 16 and a 213-wide image,
		// the level is drawn at -(512 - 106 + 8) = -414.
		level.draw(g, -(player.getX() - getWidth() / 2 + player.getWidth() / 2), -(player.getY() - getHeight() / 2 + player.getHeight() / 2), getWidth(), getHeight());
		drawWorldName(g);

		if(guiScreen == null) {
			float stamina = player.getStamina() / player.getMaxStamina();

			int bx = 5;
			int by = 5;
			int width = 60;
			int height = 6;

			g.fillRect(0x80000000, bx, by, width, height, BlendModes.insert);
			// The fill scales with the stamina fraction, so half stamina fills 30 of the 60
			// pixels.
			g.fillRect(0xFF00FF00, bx, by, (int) (width * stamina), height, BlendModes.insert);

			// Four black copies offset by one pixel left, right, up and down form an outline
			// before the white text goes on top; the FPS counter uses the same outline.
			Gui.bukviColored(g, bx - 1, by + 9, "Stamina", 0xFF000000);
			Gui.bukviColored(g, bx + 1, by + 9, "Stamina", 0xFF000000);
			Gui.bukviColored(g, bx, by + 8, "Stamina", 0xFF000000);
			Gui.bukviColored(g, bx, by + 10, "Stamina", 0xFF000000);
			Gui.bukviColored(g, bx, by + 9, "Stamina", 0xFFFFFFFF);

			int fps = Gdx.graphics.getFramesPerSecond();
			String fpsText = "" + fps;
			Gui.bukviColored(g, getWidth() - 35, 4, fpsText, 0xFF000000);
			Gui.bukviColored(g, getWidth() - 33, 4, fpsText, 0xFF000000);
			Gui.bukviColored(g, getWidth() - 34, 3, fpsText, 0xFF000000);
			Gui.bukviColored(g, getWidth() - 34, 5, fpsText, 0xFF000000);
			int col;
			// 60 fps and above shows green, 30 to 59 yellow, and below 30 red.
			if (fps >= 60) {
				col = 0xFF00FF00; // зеленый
			} else if(fps >= 30) {
				col = 0xFFFFFF00; // желтый
			} else {
				col = 0xFFFF0000; // красный
			}
			Gui.bukviColored(g, getWidth() - 34, 4, fpsText, col);
		}

		if(guiScreen != null) {
			guiScreen.draw(g, 0, 0);
		}

		// The upload comes after the GUI is drawn so that the GUI appears in the texture.
		updateTexture();

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();

		// The texture is drawn first so the joystick and panels lie on top of it; the joystick
		// exists only during a touch.
		batch.draw(texture, 0, 0, getWidth(), getHeight());
		if(joystick != null) {
			joystick.render(batch);
		}
		controlPanel.render(batch, player);
		arrowsControlPanel.render(batch, player);
		batch.end();

		// The counter advances after drawing, so during a frame getTotalFrames counts only
		// finished frames.
		totalFrames++;
	}

	@Override
	public void resize(int width, int height) {
		// Only the viewport is updated here. The pixel buffer is reallocated on the next render
		// through sizeCheck.
		// The view stays 120 pixels high, so its width follows the window's aspect ratio.
		viewport.setMinWorldWidth(getWidth0());
		viewport.update(width, height,true);
	}

	private void drawWorldName(Gfx2D g) {
		// Runs while the timer set by teleportTo is positive; each frame subtracts the real frame
		// time in seconds, so a value of 1 shows the name for about one second.
		if (worldNameDisplayTime > 0) {
			String worldName = WorldManager.getNameForWorld(level.seed());
			// Centring assumes 8 pixels per character: a 10-character name on a 213-wide image
			// starts at (213 - 80) / 2 = 66.
			int screenWidth = getWidth();
			int screenHeight = getHeight();

			// Дополнительно отображение названия мира
			int x = (screenWidth - worldName.length() * 8) / 2; // Примерная ширина символа

			int y = screenHeight / 2;

			int textColor = 0xFFFFFFFF;
			int shadowColor = 0xFF000000;

			// Рисуем тень
			Gui.bukviColored(g, x - 1, y, worldName, shadowColor);
			Gui.bukviColored(g, x + 1, y, worldName, shadowColor);
			Gui.bukviColored(g, x, y - 1, worldName, shadowColor);
			Gui.bukviColored(g, x, y + 1, worldName, shadowColor);

			// Основной текст
			Gui.bukviColored(g, x, y, worldName, textColor);

			worldNameDisplayTime -= Gdx.graphics.getDeltaTime();
		}
	}

	@Override
	public void dispose () {
		// musicManager stays null until create runs.
		if (musicManager != null) {
			musicManager.dispose();
		}
		batch.dispose();
		texture.dispose();
	}

	public Direction getPcDirection() {
		return pcDirection;
	}

	@Override
	public boolean keyDown(int keycode) { // PC controls
		// Keyboard input is ignored on mobile; returning false leaves the event unhandled.
		if(getPlatform() == Platform.MOBILE) {
			return false;
		}

		if(keycode == Keys.SHIFT_LEFT || keycode == Keys.V) {
			getPlayer().setRunning(true);
		}

		if(keycode == Keys.UP || keycode == Keys.W) {
			moveUp = true;
		}
		if(keycode == Keys.DOWN || keycode == Keys.S) {
			moveDown = true;
		}
		if(keycode == Keys.LEFT || keycode == Keys.A) {
			moveLeft = true;
		}
		if(keycode == Keys.RIGHT || keycode == Keys.D) {
			moveRight = true;
		}

		// With a GUI open, arrow keys (not WASD) are also sent to it as U, D, L, R. The move flags
		// are still set, but updateMovement ignores them while a GUI is open.
		if(getGuiScreen() != null) {
			if(keycode == Keys.UP) {
				click('U');
			}
			if(keycode == Keys.DOWN) {
				click('D');
			}
			if(keycode == Keys.LEFT) {
				click('L');
			}
			if(keycode == Keys.RIGHT) {
				click('R');
			}
		}

		// Z, X and C act as the A, B and C buttons.
		if(keycode == Keys.Z) {
			this.click('A');
		}
		if(keycode == Keys.X) {
			this.click('B');
		}
		if(keycode == Keys.C) {
			this.click('C');
		}

		// On PC every key is reported handled, even keys with no action.
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {// PC controls
		if(getPlatform() == Platform.MOBILE) {
			return false;
		}

		// Each release must mirror keyDown, or a flag stays set and the player keeps moving.
		if(keycode == Keys.SHIFT_LEFT || keycode == Keys.V) {
			getPlayer().setRunning(false);
		}

		if(keycode == Keys.UP || keycode == Keys.W) {
			moveUp = false;
		}
		if(keycode == Keys.DOWN || keycode == Keys.S) {
			moveDown = false;
		}
		if(keycode == Keys.LEFT || keycode == Keys.A) {
			moveLeft = false;
		}
		if(keycode == Keys.RIGHT || keycode == Keys.D) {
			moveRight = false;
		}

		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	private static final int UP = Keys.UP;
	private static final int DOWN = Keys.DOWN;
	private static final int LEFT = Keys.LEFT;
	private static final int RIGHT = Keys.RIGHT;

	/**
	 * Number of left-button pointers currently down; the joystick is removed only when this
	 * reaches zero.
	 */
	private int touches;
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) { // mobile controls
		if(getPlatform() == Platform.PC) {
			return false;
		}

		if(button != Buttons.LEFT) {
			return false;
		}

		// Counted before the panels are checked, so a finger resting on a panel also keeps the
		// joystick alive.
		touches++;

		// Screen pixels are converted to viewport world units, the space the panels and the
		// joystick use.
		Vector3 vec3 = viewport.unproject(new Vector3(screenX, screenY, 0));

		// Panels take priority, the control panel before the arrows. A touch anywhere else starts
		// a joystick anchored at that point, but only when none exists and no GUI is open.
		if (controlPanel.isInside(vec3)) {
			return controlPanel.touchDown(vec3);
		}

		if (arrowsControlPanel.isInside(vec3)) {
			return arrowsControlPanel.touchDown(vec3);
		}

		if (joystick == null && guiScreen == null) {
			joystick = new Joystick(vec3);
			return true;
		}

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(getPlatform() == Platform.PC) {
			return false;
		}

		if(button != Buttons.LEFT) {
			return false;
		}

		touches--;

		// Only the last lifted finger clears the joystick.
		if (touches == 0) {
			joystick = null;
		}

		Vector3 vec3 = viewport.unproject(new Vector3(screenX, screenY, 0));

		// Both panels get every release, whether or not the press began on them.
		controlPanel.touchUp(vec3);
		arrowsControlPanel.touchUp(vec3);

		return true;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		// A cancelled touch ends like a release, but completes no button press.
		if(getPlatform() == Platform.PC || button != Buttons.LEFT) {
			return false;
		}
		touches--;
		if (touches == 0) {
			joystick = null;
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	private long generateRandomSeed() {
		// XOR of wall-clock time, nanoTime, a random long and the frame count times a constant, so
		// seeds made in the same millisecond still differ.
		return System.currentTimeMillis() ^ System.nanoTime() ^ ((long) (Math.random() * Long.MAX_VALUE)) ^ (totalFrames * 0x75BCD15L);
	}

	public void clickA() {
		// A closes an open GUI first. Otherwise it interacts with the targeted entity, or opens
		// the menu when there is no target.
		if(guiScreen != null) {
			guiScreen = null;
		} else {
			Entity it = player.interactionTarget;
			if(it != null) {
				it.interact(level);
			} else {
				guiScreen = new GUIMenu(level, player);
				// Movement and the joystick are cleared so the player stops as the menu opens.
				pcDirection = null;
				joystick = null;
			}
		}
	}
	public void clickB() {
		ItemEntity it = player.pickupTarget;
		// Picks up only into an empty hand, then removes the entity from the level, so the item
		// then exists only in the hand.
		if(it != null && player.getLeftHand() == null) {
			player.setLeftHand(it.getItem());
			level.removeEntity(it);
		}
	}
	public void clickC() {
		ItemEntity it = player.pickupTarget;
		if(it != null && player.getRightHand() == null) {
			player.setRightHand(it.getItem());
			level.removeEntity(it);
		}
	}

	public Player getPlayer() {
		return player;
	}

	public void teleportTo(Level level, int x, int y) {
		// The player leaves the old level before joining the new one, so it is never in both; a
		// teleport within the same level only moves it. Music changes only on a level change, but
		// the world name is shown for one second every time.
		boolean levelChanged = level != this.level;
		if(level != this.level) {
			this.level.removeEntity(player);
		}
		player.teleport(x, y);
		if(level != this.level) {
			level.addEntity(player);
		}
		this.level = level;
		if (levelChanged) {
			musicManager.playRandom();
		}
		worldNameDisplayTime = 1f;
	}

	public void click(char name) {
		// A is checked first, even with a GUI open, so it always reaches clickA. Other presses go
		// to an open GUI; otherwise B and C pick up items, and any other character is ignored.
		if(name == 'A') {
			clickA();
			return;
		}
		if(getGuiScreen() != null) {
			getGuiScreen().click(name);
			return;
		}
		switch(name) {
			case 'B': {
				clickB();
				break;
			}
			case 'C': {
				clickC();
				break;
			}
		}
	}
}
