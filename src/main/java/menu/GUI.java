/*
 * The colours and the shadowed section that the menu's screens share.
 */
package menu;

import snake2d.SPRITE_RENDERER;
import snake2d.util.color.COLOR;
import snake2d.util.color.OPACITY;
import snake2d.util.gui.GuiSection;

final class GUI {

	static final COLOR labelColor = new COLOR("label");

	static final class COLORS {
		static final COLOR hover = new COLOR("hover");
		static final COLOR normal = new COLOR("normal");
		static final COLOR selected = new COLOR("selected");
	}

	/**
	 * Darkens the area behind its content, so the content stays readable over the background.
	 */
	static class Shadower extends GuiSection {
		@Override
		public void render(SPRITE_RENDERER r, float ds) {
			OPACITY.O85.bind();
			COLOR.BLACK.render(r, body());
			OPACITY.unbind();
			super.render(r, ds);
		}
	}

}
