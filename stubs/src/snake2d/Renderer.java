// Stand-in of the game's engine: the renderer records the texts drawn in a frame, each with its
// place and the colour bound when it was drawn.
package snake2d;

import java.util.ArrayList;
import java.util.List;

import snake2d.util.color.COLOR;

public class Renderer implements SPRITE_RENDERER {

	public record Text(int x, int y, String text, String color) {
	}

	private final List<Text> texts = new ArrayList<>();

	@Override
	public void text(int x, int y, CharSequence text) {
		// An empty text draws nothing.
		if (text.length() > 0)
			texts.add(new Text(x, y, text.toString(), COLOR.bound()));
	}

	public void clear() {
		texts.clear();
	}

	/**
	 * The texts of the last frame, in the order they were drawn.
	 */
	public List<Text> texts() {
		return texts;
	}

}
