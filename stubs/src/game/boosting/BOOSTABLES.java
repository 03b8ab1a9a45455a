// Stand-in of the game's stats, in categories: a physics one, an empty one and a few others, two
// of whose keys share a short label (EVENT_ACCIDENT and RAID_ACCIDENT).
package game.boosting;

import java.util.List;

import game.boosting.BoostableCat.Boostable;

public final class BOOSTABLES {

	private static final BoostableCat PHYSICS = new BoostableCat("Physics",
		new Boostable("PHYSICS_MASS", "Mass", ""), new Boostable("PHYSICS_SPEED", "Speed", ""));
	private static final List<BoostableCat> COLLS = List.of(PHYSICS,
		new BoostableCat("Civic", new Boostable("CIVIC_FOOD", "Food", "How much food the fields give."),
			new Boostable("CIVIC_HAPPINESS", "Happiness", ""),
			new Boostable("CIVIC_HEALTH", "Health", "How seldom citizens fall ill.")),
		new BoostableCat("Event", new Boostable("EVENT_ACCIDENT", "Accidents", "How often accidents happen."),
			new Boostable("EVENT_FIRE", "Fires", "")),
		new BoostableCat("Military"),
		new BoostableCat("Raid", new Boostable("RAID_ACCIDENT", "Raider mishaps", ""),
			new Boostable("RAID_SIZE", "Raid size", "How many raiders come.")));

	public static List<BoostableCat> colls() {
		return COLLS;
	}

	public static BoostableCat PHYSICS() {
		return PHYSICS;
	}

}
