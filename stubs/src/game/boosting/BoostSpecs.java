// Stand-in of the game: boost values as its data files write them. A number adds to a stat; a
// text "x1.5" multiplies it.
package game.boosting;

import snake2d.util.file.Json;

public final class BoostSpecs {

	public static final class ParseValue {

		public final String key;
		public final boolean isMul;
		public final double am;

		public ParseValue(Json json, String key) {
			this.key = key;
			String value = json.value(key).strip();
			isMul = value.startsWith("x");
			am = Double.parseDouble(isMul ? value.substring(1) : value);
		}

	}

}
