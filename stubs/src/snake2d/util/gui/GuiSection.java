// Stand-in of the game's engine: a section of the screen that holds other objects at absolute
// places, tells them all of the mouse and gives a click to the one that is hovered.
package snake2d.util.gui;

import java.util.ArrayList;
import java.util.List;

import snake2d.SPRITE_RENDERER;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.datatypes.Rect;
import snake2d.util.gui.renderable.RENDEROBJ;

public class GuiSection implements RENDEROBJ {

	private final ArrayList<RENDEROBJ> elements = new ArrayList<>();
	/**
	 * Moving a section moves what it holds along.
	 */
	private final Rect body = new Rect(0, 0) {
		@Override
		public Rect moveX1Y1(int x, int y) {
			for (RENDEROBJ e : elements)
				e.body().moveX1Y1(e.body().x1() + x - x1(), e.body().y1() + y - y1());
			return super.moveX1Y1(x, y);
		}
	};

	@Override
	public Rect body() {
		return body;
	}

	public List<RENDEROBJ> elements() {
		return elements;
	}

	public void add(RENDEROBJ o, int x, int y) {
		o.body().moveX1Y1(x, y);
		add(o);
	}

	/**
	 * Keeps the object where it is; the body grows right and down to hold it.
	 */
	public void add(RENDEROBJ o) {
		elements.add(o);
		body.setWidth(Math.max(body.width(), o.body().x2() - body.x1()));
		body.setHeight(Math.max(body.height(), o.body().y2() - body.y1()));
	}

	/**
	 * Drops everything; the body keeps its corner.
	 */
	public void clear() {
		elements.clear();
		body.setWidth(0).setHeight(0);
	}

	@Override
	public boolean hover(COORDINATE mCoo) {
		for (RENDEROBJ e : elements)
			e.hover(mCoo);
		return body.holds(mCoo);
	}

	@Override
	public boolean click() {
		for (RENDEROBJ e : elements)
			if (e.click())
				return true;
		return false;
	}

	@Override
	public void render(SPRITE_RENDERER r, float ds) {
		for (RENDEROBJ e : elements)
			e.render(r, ds);
	}

}
