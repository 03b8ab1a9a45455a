/*
 * The game's menu, as far as this mod needs it. It creates its screens once: the main menu, the
 * random-game setup screen (sandbox2) and Game Config (sandboxSettings), and shows one at a time.
 * The host loop drives it: each frame it draws the current screen's background and the screen,
 * and it passes the mouse and its clicks on to that screen.
 */
package menu;

import java.util.function.Supplier;

import snake2d.CORE;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.gui.GuiSection;

import init.constant.C;

import view.main.VIEW;
import view.menu.MenuScreen;

public class Menu {

	final SC main;
	final ScRandomSettings sandboxSettings;
	final ScRandom sandbox2;
	private final Background background = new Background();
	private SC current;
	private COORDINATE mouse;

	public Menu() {
		// Game Config comes first: the setup screen copies difficulties into its maps.
		sandboxSettings = new ScRandomSettings(this);
		sandbox2 = new ScRandom(this);
		main = new Main();
		current = main;
	}

	void switchScreen(SC screen) {
		current = screen;
	}

	/**
	 * Hands the world's creation to the host, which runs it after this frame and then shows the
	 * VIEW it returns in place of the menu.
	 */
	void start(Supplier<VIEW> creation) {
		CORE.start(creation);
	}

	public void hover(COORDINATE mCoo) {
		mouse = mCoo;
		current.hover(mCoo);
	}

	public void click() {
		current.click();
	}

	public void render(float ds) {
		current.renderBackground(background, ds, mouse);
		current.render(CORE.renderer(), ds);
	}

	/**
	 * The main menu, with the one way in that this mod adds: the random game.
	 */
	private final class Main extends GuiSection implements SC {

		Main() {
			MenuScreen.ScreenButton random = new MenuScreen.ScreenButton(ScRandom.¤¤name.toString());
			random.clickActionSet(() -> switchScreen(sandbox2));
			add(random, (C.WIDTH() - random.body().width()) / 2, C.HEIGHT() / 2);
		}

		@Override
		public boolean back(Menu menu) {
			return false;
		}

	}

}
