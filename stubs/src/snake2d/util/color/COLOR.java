// Stand-in of the game's engine: a colour. It fills no pixels; bound, it names itself beside the
// texts drawn until it is unbound.
package snake2d.util.color;

import snake2d.SPRITE_RENDERER;
import snake2d.util.datatypes.Rect;

public class COLOR {

	public static final COLOR WHITE100 = new COLOR("WHITE100");
	public static final COLOR WHITE20 = new COLOR("WHITE20");
	public static final COLOR REDISH = new COLOR("REDISH");
	public static final COLOR GREEN40 = new COLOR("GREEN40");
	public static final COLOR GREEN200 = new COLOR("GREEN200");
	public static final COLOR RED50 = new COLOR("RED50");
	public static final COLOR RED200 = new COLOR("RED200");
	public static final COLOR BLACK = new COLOR("BLACK");

	private static COLOR bound;
	private final String name;

	public COLOR(String name) {
		this.name = name;
	}

	public void bind() {
		bound = this;
	}

	public static void unbind() {
		bound = null;
	}

	public static String bound() {
		return bound == null ? null : bound.name;
	}

	public void render(SPRITE_RENDERER r, int x1, int x2, int y1, int y2) {
	}

	public void render(SPRITE_RENDERER r, Rect rec) {
	}

	public void renderFrame(SPRITE_RENDERER r, Rect rec, int margin, int thickness) {
	}

	public void renderFrame(SPRITE_RENDERER r, int x1, int x2, int y1, int y2, int margin, int thickness) {
	}

}
