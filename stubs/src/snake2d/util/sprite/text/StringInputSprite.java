// Stand-in of the game's engine: a text field's content. The keys typed go to the field that
// listens, at its caret (marker).
package snake2d.util.sprite.text;

public class StringInputSprite {

	private static StringInputSprite listening;
	private final StringBuilder text = new StringBuilder();
	private final int max;
	public int marker;

	/**
	 * The font is ignored here, so this field neither measures nor draws its text; the engine's
	 * field renders its text with that font.
	 */
	public StringInputSprite(int max, Font font) {
		this.max = max;
	}

	public void set(CharSequence value) {
		text.setLength(0);
		text.append(value, 0, Math.min(max, value.length()));
		marker = text.length();
	}

	public CharSequence text() {
		return text;
	}

	public void listen() {
		listening = this;
	}

	public static void type(CharSequence typed) {
		StringInputSprite field = listening;
		if (field == null)
			return;
		field.marker = Math.max(0, Math.min(field.marker, field.text.length()));
		for (int i = 0; i < typed.length() && field.text.length() < field.max; i++)
			field.text.insert(field.marker++, typed.charAt(i));
	}

	public static void backspace() {
		StringInputSprite field = listening;
		if (field == null)
			return;
		field.marker = Math.min(field.marker, field.text.length());
		if (field.marker > 0)
			field.text.deleteCharAt(--field.marker);
	}

}
