// Stand-in of the game's user interface resources: two fonts and the tick icon, drawn as a mark.
package init.sprite.UI;

import snake2d.SPRITE_RENDERER;
import snake2d.util.sprite.SPRITE;
import snake2d.util.sprite.text.Font;

public final class UI {

	public static final class Fonts {

		public final Font M = new Font(20, 10);
		public final Font H2 = new Font(28, 14);

	}

	public static final class Icons {

		public final Small s = new Small();

	}

	public static final class Small {

		// As high as a line of text in a row, so the mark lands on the row's line.
		public final SPRITE allRight = new SPRITE.Imp(10, 28) {
			@Override
			public void render(SPRITE_RENDERER r, int X1, int X2, int Y1, int Y2) {
				r.text(X1, Y1, "\u2713");
			}
		};

	}

	private static final Fonts FONTS = new Fonts();
	private static final Icons ICONS = new Icons();

	public static Fonts FONT() {
		return FONTS;
	}

	public static Icons icons() {
		return ICONS;
	}

}
