// Stand-in of the game's menu screen: a title over the inner area of the screen, and a row of
// buttons at its bottom that starts with the screen's own Back.
package view.menu;

import init.sprite.UI.UI;
import snake2d.SPRITE_RENDERER;
import snake2d.util.color.COLOR;
import snake2d.util.datatypes.Rect;
import snake2d.util.gui.GuiSection;
import snake2d.util.gui.clickable.CLICKABLE;
import snake2d.util.sprite.SPRITE;
import snake2d.util.sprite.text.Font;

public abstract class MenuScreen extends GuiSection {

	public static final Rect inner = new Rect(1200, 800).moveX1Y1(360, 140);

	public static class ScreenButton extends CLICKABLE.ClickableAbs {

		private final SPRITE label;

		public ScreenButton(String text) {
			this(text, UI.FONT().H2);
		}

		public ScreenButton(String text, Font font) {
			this(new SPRITE.Imp(font.width(text), font.height()) {
				@Override
				public void render(SPRITE_RENDERER r, int X1, int X2, int Y1, int Y2) {
					font.render(r, text, X1, Y1);
				}
			});
		}

		public ScreenButton(SPRITE label) {
			super(label.width(), label.height());
			this.label = label;
		}

		@Override
		protected void render(SPRITE_RENDERER r, float ds, boolean isActive, boolean isSelected, boolean isHovered) {
			(isHovered ? COLOR.WHITE100 : COLOR.WHITE20).bind();
			label.render(r, body.x1(), body.x2(), body.y1(), body.y2());
			COLOR.unbind();
		}

	}

	private final String title;
	private final COLOR color;
	private int buttonsX = inner.x1() + 130;

	public MenuScreen(String title, COLOR color) {
		this.title = title;
		this.color = color;
		body().moveX1Y1(inner.x1(), inner.y1()).setWidth(inner.width()).setHeight(inner.height());
		ScreenButton back = new ScreenButton("Back");
		back.clickActionSet(this::back);
		addButt(back);
	}

	protected abstract void back();

	public void addButt(ScreenButton button) {
		add(button, buttonsX, inner.y2() - 80);
		buttonsX += button.body().width() + 40;
	}

	/**
	 * The title comes last, so a button whose label starts like it is found first.
	 */
	@Override
	public void render(SPRITE_RENDERER r, float ds) {
		super.render(r, ds);
		color.bind();
		UI.FONT().H2.render(r, title, inner.x1() + 130, inner.y1() + 40);
		COLOR.unbind();
	}

}
