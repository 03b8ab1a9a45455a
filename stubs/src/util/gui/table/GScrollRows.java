// Stand-in of the game: rows stacked in a view of fixed height. Rows that don't fit are cut off;
// the mouse wheel over the view scrolls them a row a step.
package util.gui.table;

import java.util.List;

import snake2d.CORE;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.gui.GuiSection;
import snake2d.util.gui.renderable.RENDEROBJ;

public class GScrollRows {

	private final List<? extends RENDEROBJ> rows;
	private final int height;
	private int first;

	public GScrollRows(List<? extends RENDEROBJ> rows, int height) {
		this.rows = rows;
		this.height = height;
	}

	public RENDEROBJ view() {
		GuiSection view = new GuiSection() {
			@Override
			public boolean hover(COORDINATE mCoo) {
				int steps = body().holds(mCoo) ? CORE.takeWheel() : 0;
				if (steps != 0) {
					first = Math.max(0, Math.min(rows.size() - 1, first + steps));
					stack(this);
				}
				return super.hover(mCoo);
			}
		};
		stack(view);
		return view;
	}

	/**
	 * Holds only the rows shown, so only they are hovered, clicked and rendered.
	 */
	private void stack(GuiSection view) {
		int x = view.body().x1();
		int y = view.body().y1();
		int bottom = y + height;
		view.clear();
		for (RENDEROBJ row : rows.subList(first, rows.size())) {
			if (y + row.body().height() > bottom)
				break;
			view.add(row, x, y);
			y += row.body().height();
		}
		view.body().setHeight(height);
	}

}
