// Stand-in of the game's translations: there are none, so every text stays as written.
package util.text;

public final class D {

	public static void ts(Class<?> owner) {
	}

}
