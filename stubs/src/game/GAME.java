// Stand-in of the game: creating a world gives it a fresh player faction and the scripts named.
package game;

import game.faction.FACTIONS;
import view.main.VIEW;

public final class GAME {

	public static VIEW create(String[] scripts) {
		FACTIONS.newPlayer();
		System.out.println("World created with scripts: " + String.join(", ", scripts));
		return new VIEW(scripts);
	}

}
