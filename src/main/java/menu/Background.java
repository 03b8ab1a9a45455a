/*
 * The menu's background. Its art is missing, so it fills the screen with one plain colour.
 */
package menu;

import init.constant.C;

import snake2d.Renderer;
import snake2d.util.color.COLOR;

final class Background {

	void render(Renderer r, float ds) {
		COLOR.BLACK.render(r, 0, C.WIDTH(), 0, C.HEIGHT());
	}

}
