// Stand-in of the game's engine: something that can be clicked.
package snake2d.util.gui.clickable;

import snake2d.SPRITE_RENDERER;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.datatypes.Rect;
import snake2d.util.gui.renderable.RENDEROBJ;
import snake2d.util.misc.ACTION;

public interface CLICKABLE extends RENDEROBJ {

	void clickActionSet(ACTION action);

	abstract class ClickableAbs implements CLICKABLE {

		protected final Rect body;
		private ACTION action;
		private boolean active = true;
		private boolean selected;
		private boolean hovered;

		public ClickableAbs() {
			this(0, 0);
		}

		public ClickableAbs(int width, int height) {
			body = new Rect(width, height);
		}

		@Override
		public Rect body() {
			return body;
		}

		protected void clickA() {
		}

		/**
		 * Called at the start of each render, to update the state before it is drawn.
		 */
		protected void renAction() {
		}

		protected abstract void render(SPRITE_RENDERER r, float ds, boolean isActive, boolean isSelected,
			boolean isHovered);

		@Override
		public void render(SPRITE_RENDERER r, float ds) {
			renAction();
			render(r, ds, active, selected, hovered);
		}

		@Override
		public boolean hover(COORDINATE mCoo) {
			hovered = body.holds(mCoo);
			return hovered;
		}

		@Override
		public boolean click() {
			if (!hovered || !active)
				return false;
			clickA();
			if (action != null)
				action.exec();
			return true;
		}

		public void activeSet(boolean active) {
			this.active = active;
		}

		public void selectedSet(boolean selected) {
			this.selected = selected;
		}

		@Override
		public void clickActionSet(ACTION action) {
			this.action = action;
		}

	}

}
