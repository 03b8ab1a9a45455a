// Stand-in of the game: the screen's size.
package init.constant;

public final class C {

	public static int WIDTH() {
		return 1920;
	}

	public static int HEIGHT() {
		return 1080;
	}

}
