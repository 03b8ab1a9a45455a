// Stand-in of the game's engine: anything that has a body on screen and renders.
package snake2d.util.gui.renderable;

import snake2d.SPRITE_RENDERER;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.datatypes.Rect;

public interface RENDEROBJ {

	Rect body();

	void render(SPRITE_RENDERER r, float ds);

	/**
	 * Tells it where the mouse is; true when the mouse is on it.
	 */
	default boolean hover(COORDINATE mCoo) {
		return body().holds(mCoo);
	}

	/**
	 * A click where it was last hovered; true when it took the click.
	 */
	default boolean click() {
		return false;
	}

	abstract class RenderImp implements RENDEROBJ {

		protected final Rect body;

		public RenderImp(int width, int height) {
			body = new Rect(width, height);
		}

		@Override
		public Rect body() {
			return body;
		}

	}

}
