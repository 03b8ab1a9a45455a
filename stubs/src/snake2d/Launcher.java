// Stand-in of the game's part: it creates the mod's menu and runs the host loop on standard input,
// one command a line; after each command it runs one frame (hover at the mouse, then render).
package snake2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;

import menu.Menu;
import snake2d.util.datatypes.Coo;
import snake2d.util.gui.renderable.RENDEROBJ;
import snake2d.util.sprite.text.StringInputSprite;

public final class Launcher {

	private final Menu menu = new Menu();
	private Coo mouse = new Coo(0, 0);
	/**
	 * The world, once the menu has started one; it is shown in place of the menu.
	 */
	private RENDEROBJ world;

	public Launcher() {
		frame();
	}

	public static void main(String[] args) throws IOException {
		Launcher launcher = new Launcher();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			launcher.command(line);
	}

	public void command(String line) {
		String[] words = line.strip().split(" ", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "click", "move" -> {
			Coo at = at(arg);
			if (at != null)
				mouse = at;
			if (at != null && world == null && words[0].equals("click")) {
				menu.hover(mouse);
				menu.click();
			}
		}
		case "wheel" -> CORE.wheel(Integer.parseInt(arg));
		case "type" -> StringInputSprite.type(arg);
		case "backspace" -> StringInputSprite.backspace();
		case "show" -> show();
		case "" -> {
		}
		default -> System.out.println("Unknown command: " + line);
		}
		frame();
	}

	/**
	 * "X Y", or the top-left of the first text of the last frame that starts with the words.
	 */
	private Coo at(String arg) {
		if (arg.matches("-?\\d+ -?\\d+")) {
			String[] xy = arg.split(" ");
			return new Coo(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}
		for (Renderer.Text text : CORE.renderer().texts())
			if (text.text().startsWith(arg))
				return new Coo(text.x() + 1, text.y() + 1);
		System.out.println("No text starts with: " + arg);
		return null;
	}

	private void frame() {
		CORE.renderer().clear();
		if (world == null) {
			menu.hover(mouse);
			menu.render(1);
		} else
			world.render(CORE.renderer(), 1);
		// Steps that no scroll list was under are lost, as with a real wheel.
		CORE.takeWheel();
		var creation = CORE.takeStart();
		if (creation != null) {
			world = creation.get();
			frame();
		}
	}

	private void show() {
		var texts = new ArrayList<>(CORE.renderer().texts());
		texts.sort(Comparator.comparingInt(Renderer.Text::y).thenComparingInt(Renderer.Text::x));
		for (Renderer.Text t : texts)
			System.out.println(t.x() + " " + t.y() + " " + t.text() + (t.color() == null ? "" : " [" + t.color() + "]"));
	}

}
