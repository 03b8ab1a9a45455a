/*
 * Game Config: the custom add and multiply value of every stat outside the physics category,
 * which the setup screen edits. They are saved under the player's profile and read back when the
 * menu is created, and handed to the player's faction of a world started with them. The confirm
 * button has no action of its own: the setup screen finds it by its class name and binds the
 * world's start to it.
 */
package menu;

import game.boosting.BOOSTABLES;
import game.boosting.BoostableCat;
import game.faction.FACTIONS;

import init.paths.PATHS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import snake2d.util.file.Json;
import snake2d.util.gui.GuiSection;
import snake2d.util.sets.KeyMap;

import view.menu.MenuScreen;

final class ScRandomSettings extends GuiSection implements SC {

	private static final String FILE = "GameConfig";
	final KeyMap<Double> ADD = new KeyMap<>();
	final KeyMap<Double> MUL = new KeyMap<>();

	ScRandomSettings(Menu menu) {
		// Holds exactly the stats that ScRandom lists, in the same order, so a saved preset
		// writes every one of them back.
		for (BoostableCat cc : BOOSTABLES.colls()) {
			if (cc == BOOSTABLES.PHYSICS())
				continue;
			for (var bo : cc.all()) {
				ADD.put(bo.key, 0.0);
				MUL.put(bo.key, 1.0);
			}
		}
		if (PATHS.local().PROFILE.exists(FILE)) {
			Json json = new Json(PATHS.local().PROFILE.gets(FILE));
			read(json, "ADD", ADD);
			read(json, "MUL", MUL);
		}
		MenuScreen screen = new MenuScreen("Game Config", GUI.labelColor) {
			@Override
			protected void back() {
				ScRandomSettings.this.back(menu);
			}
		};
		add(screen);
		// Must stay this class's second anonymous class: ScRandom looks for
		// menu.ScRandomSettings$2 to bind its start.
		screen.addButt(new MenuScreen.ScreenButton("OK") {
		});
	}

	/**
	 * Saved stats that the game no longer has are passed over; new ones keep their default.
	 */
	private static void read(Json json, String name, KeyMap<Double> values) {
		if (!json.has(name))
			return;
		Json saved = json.json(name);
		for (String key : values.keys())
			if (saved.has(key))
				values.putReplace(key, Double.parseDouble(saved.value(key)));
	}

	private static String object(KeyMap<Double> values) {
		return values.keys().stream().map(key -> "\"" + key + "\": " + values.get(key))
			.collect(Collectors.joining(", ", "{", "}"));
	}

	void save() {
		Path file = PATHS.local().PROFILE.gets(FILE);
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, "{\"ADD\": " + object(ADD) + ",\n\"MUL\": " + object(MUL) + "}\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Gives the custom values to the player's faction of the world just created.
	 */
	void apply() {
		for (String key : ADD.keys())
			FACTIONS.player().bonusesCustom.set(key, ADD.get(key), MUL.get(key));
	}

	@Override
	public boolean back(Menu menu) {
		menu.switchScreen(menu.sandbox2);
		return true;
	}

}
