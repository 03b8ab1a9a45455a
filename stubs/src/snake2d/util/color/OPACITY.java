// Stand-in of the game's engine: an opacity for what is drawn next. No pixels are drawn here.
package snake2d.util.color;

public final class OPACITY {

	public static final OPACITY O85 = new OPACITY();

	public void bind() {
	}

	public static void unbind() {
	}

}
