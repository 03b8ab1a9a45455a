/*
 * A screen of the menu: what Menu draws and drives each frame, and where its back leads.
 */
package menu;

import snake2d.CORE;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.gui.renderable.RENDEROBJ;

interface SC extends RENDEROBJ {

	/**
	 * Returns false when there is nothing to go back to.
	 */
	boolean back(Menu menu);

	default void renderBackground(Background b, float ds, COORDINATE mCoo) {
		b.render(CORE.renderer(), ds);
	}

}
