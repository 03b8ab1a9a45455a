// Stand-in of the game's engine: a picture of a fixed size.
package snake2d.util.sprite;

import snake2d.SPRITE_RENDERER;

public interface SPRITE {

	int width();

	int height();

	void render(SPRITE_RENDERER r, int X1, int X2, int Y1, int Y2);

	/**
	 * Renders it centred on (cx, cy).
	 */
	default void renderC(SPRITE_RENDERER r, int cx, int cy) {
		int x1 = cx - width() / 2;
		int y1 = cy - height() / 2;
		render(r, x1, x1 + width(), y1, y1 + height());
	}

	abstract class Imp implements SPRITE {

		protected final int width;
		protected final int height;

		public Imp(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public int width() {
			return width;
		}

		@Override
		public int height() {
			return height;
		}

	}

}
