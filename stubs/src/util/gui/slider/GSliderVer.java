// Stand-in of the game: a vertical slider, of which the menu needs only the width.
package util.gui.slider;

public final class GSliderVer {

	public static int WIDTH() {
		return 16;
	}

}
