// Stand-in of the game: the player's faction of the current world, and the difficulty it was given:
// a mode, or custom values per stat.
package game.faction;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FACTIONS {

	public static final class Player {

		public final Bonuses bonusesCustom = new Bonuses();

	}

	public static final class Bonuses {

		private String mode;
		private final Map<String, double[]> custom = new LinkedHashMap<>();

		public void setMode(String mode) {
			this.mode = mode;
		}

		public void set(String key, double add, double mul) {
			custom.put(key, new double[] { add, mul });
		}

		public String mode() {
			return mode;
		}

		/**
		 * Add and multiply by stat key.
		 */
		public Map<String, double[]> custom() {
			return custom;
		}

	}

	private static Player player = new Player();

	public static Player player() {
		return player;
	}

	public static void newPlayer() {
		player = new Player();
	}

}
