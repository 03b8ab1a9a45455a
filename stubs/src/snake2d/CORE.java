// Stand-in of the game's engine core: the renderer, the wheel steps the mouse gave this frame, and
// the world creation that the menu hands over to be run after the frame.
package snake2d;

import java.util.function.Supplier;

import snake2d.util.gui.renderable.RENDEROBJ;

public final class CORE {

	private static final Renderer renderer = new Renderer();
	private static int wheel;
	private static Supplier<? extends RENDEROBJ> starting;

	public static Renderer renderer() {
		return renderer;
	}

	public static void wheel(int steps) {
		wheel = steps;
	}

	/**
	 * The wheel steps not yet taken; taking them leaves none for anything else.
	 */
	public static int takeWheel() {
		int steps = wheel;
		wheel = 0;
		return steps;
	}

	public static void start(Supplier<? extends RENDEROBJ> creation) {
		starting = creation;
	}

	public static Supplier<? extends RENDEROBJ> takeStart() {
		Supplier<? extends RENDEROBJ> creation = starting;
		starting = null;
		return creation;
	}

}
