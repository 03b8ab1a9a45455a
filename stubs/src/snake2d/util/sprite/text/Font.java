// Stand-in of the game's engine: a font of fixed width. Each text drawn is handed to the renderer
// whole, at its top-left corner; only the sizes it reports wrap and scale.
package snake2d.util.sprite.text;

import snake2d.SPRITE_RENDERER;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.datatypes.Coo;
import snake2d.util.gui.renderable.RENDEROBJ;

public class Font {

	private final int height;
	private final int charWidth;

	public Font(int height, int charWidth) {
		this.height = height;
		this.charWidth = charWidth;
	}

	public int height() {
		return height;
	}

	public int width(CharSequence text) {
		return width(text, 0, text.length(), 1);
	}

	public int width(CharSequence text, int start, int end, double scale) {
		return (int) Math.ceil((end - start) * charWidth * scale);
	}

	public COORDINATE getDim(CharSequence text, int width) {
		return getDim(text, width, 1);
	}

	/**
	 * The size of the text wrapped at width: y is the height of all its lines.
	 */
	public COORDINATE getDim(CharSequence text, int width, double scale) {
		int w = width(text, 0, text.length(), scale);
		int lines = Math.max(1, (w + width - 1) / Math.max(1, width));
		return new Coo(Math.min(w, width), (int) Math.ceil(lines * height * scale));
	}

	public void render(SPRITE_RENDERER r, CharSequence text, int x, int y) {
		r.text(x, y, text);
	}

	public void render(SPRITE_RENDERER r, CharSequence text, int x, int y, double scale) {
		r.text(x, y, text);
	}

	public void render(SPRITE_RENDERER r, CharSequence text, int x, int y, int width, double scale) {
		r.text(x, y, text);
	}

	/**
	 * Draws only the characters that fit in width.
	 */
	public void renderCropped(SPRITE_RENDERER r, CharSequence text, int x, int y, int width, double scale) {
		int fits = (int) (width / (charWidth * scale));
		r.text(x, y, text.length() > fits ? text.subSequence(0, fits) : text);
	}

	public RENDEROBJ getText(String text) {
		return new RENDEROBJ.RenderImp(width(text), height) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				Font.this.render(r, text, body.x1(), body.y1());
			}
		};
	}

}
