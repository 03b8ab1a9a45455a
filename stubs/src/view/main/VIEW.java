// Stand-in of the game's world view: it draws what the new world got, its scripts and the
// player's mode or custom values.
package view.main;

import game.faction.FACTIONS;
import init.constant.C;
import init.sprite.UI.UI;
import snake2d.SPRITE_RENDERER;
import snake2d.util.gui.renderable.RENDEROBJ;

public class VIEW extends RENDEROBJ.RenderImp {

	private final String[] scripts;

	public VIEW(String[] scripts) {
		super(C.WIDTH(), C.HEIGHT());
		this.scripts = scripts;
	}

	@Override
	public void render(SPRITE_RENDERER r, float ds) {
		FACTIONS.Bonuses bonuses = FACTIONS.player().bonusesCustom;
		int y = 10;
		UI.FONT().M.render(r, "World with scripts: " + String.join(", ", scripts), 10, y);
		if (bonuses.mode() != null)
			UI.FONT().M.render(r, "Mode: " + bonuses.mode(), 10, y += 30);
		for (var stat : bonuses.custom().entrySet())
			UI.FONT().M.render(r, stat.getKey() + " add " + stat.getValue()[0] + " multiply " + stat.getValue()[1], 10, y += 30);
	}

}
