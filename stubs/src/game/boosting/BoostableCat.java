// Stand-in of the game: a category of stats.
package game.boosting;

import java.util.List;

public final class BoostableCat {

	public static final class Boostable {

		public final String key;
		public final CharSequence name;
		public final CharSequence desc;

		Boostable(String key, CharSequence name, CharSequence desc) {
			this.key = key;
			this.name = name;
			this.desc = desc;
		}

	}

	public final CharSequence name;
	private final List<Boostable> all;

	BoostableCat(CharSequence name, Boostable... all) {
		this.name = name;
		this.all = List.of(all);
	}

	public List<Boostable> all() {
		return all;
	}

}
