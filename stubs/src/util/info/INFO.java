// Stand-in of the game: a name and its description.
package util.info;

public class INFO {

	public final CharSequence name;
	public final CharSequence desc;

	public INFO(CharSequence name, CharSequence desc) {
		this.name = name;
		this.desc = desc;
	}

}
