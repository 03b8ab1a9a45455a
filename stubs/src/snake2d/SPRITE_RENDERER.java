// Stand-in of the game's engine: what everything draws on. It draws no pixels; texts are all it takes.
package snake2d;

public interface SPRITE_RENDERER {

	void text(int x, int y, CharSequence text);

}
