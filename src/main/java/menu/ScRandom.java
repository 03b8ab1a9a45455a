/*
 * Builds the random-game setup menu: a difficulty list loaded from the player's mode files, a
 * custom preset list, two scrolling pages of per-stat add and multiply controls, a script picker
 * and a hover description panel. All controls read and write the shared add and multiply maps of
 * the menu's sandbox settings. The fields selected, personal, preview, hoveredPersonal and
 * description are shared state: hover handlers set them each frame after the section-level hover
 * clears them, and render uses them to show preview columns. Start either launches with the
 * selected difficulty or opens Game Config with its confirm button rebound to startWorld.
 */
package menu;

import game.GAME;
import game.boosting.BOOSTABLES;
import game.boosting.BoostSpecs;
import game.boosting.BoostableCat;
import game.faction.FACTIONS;

import init.constant.C;
import init.paths.PATHS;
import init.sprite.UI.UI;

import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import script.ScriptEngine;
import script.ScriptLoad;

import snake2d.CORE;
import snake2d.Renderer;
import snake2d.SPRITE_RENDERER;
import snake2d.util.color.COLOR;
import snake2d.util.color.OPACITY;
import snake2d.util.datatypes.COORDINATE;
import snake2d.util.file.FileManager;
import snake2d.util.file.Json;
import snake2d.util.gui.GuiSection;
import snake2d.util.gui.clickable.CLICKABLE;
import snake2d.util.gui.renderable.RENDEROBJ;
import snake2d.util.misc.ACTION;
import snake2d.util.sets.KeyMap;
import snake2d.util.sprite.SPRITE;
import snake2d.util.sprite.text.Font;

import util.gui.slider.GSliderVer;
import util.gui.table.GScrollRows;
import util.info.INFO;
import util.text.D;

import view.main.VIEW;
import view.menu.MenuScreen;

class ScRandom extends GuiSection implements SC {

	static CharSequence ¤¤name = "Random Game";
	private static CharSequence ¤¤custom = "Custom Settings";
	private static CharSequence ¤¤Scripts = "Scripts";
	static {
		D.ts(ScRandom.class);
	}

	/**
	 * Scripts enabled for the new world, keyed by class name; every selectable script is put here
	 * while the list is built, so all start enabled.
	 */
	final KeyMap<ScriptLoad> scripts = new KeyMap<>();
	private final Menu menu;
	/**
	 * Stat keys in on-screen order; Preset parsing and preview checks iterate only over these.
	 */
	private final ArrayList<String> keys = new ArrayList<>();

	/**
	 * Zero is formatted by formatAdd instead, so it is shown without a sign.
	 */
	private final DecimalFormat addFormat = number("+0.00;-0.00");
	/**
	 * The multiply sign is a quoted literal prefix, so 1.3 prints as ×1.300.
	 */
	private final DecimalFormat mulFormat = number("'\u00D7'0.000");
	private Preset selected;
	private Preset preview;
	private CharSequence description = "";
	private boolean okBound;
	private boolean showPreview;
	private static final int GAP = 6;
	private static final int PAD = 6;
	private final int choiceWidth;
	private final int choiceHeight;
	private String folderStatus = "";
	private final GuiSection personalList = new GuiSection();
	private final PersonalPresets store;
	private PersonalPresets.Entry personal;
	private PersonalPresets.Entry hoveredPersonal;
	private static final String COLUMNS = "Add changes a stat by a fixed amount. Multiply scales it (×1.30 gives +30%).";

	private static DecimalFormat number(String pattern) {
		// Locale.ROOT keeps the decimal separator a dot whatever the system locale is.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
	}

	/**
	 * A difficulty mode: its name and description come from the text file, and its boosts from the
	 * init file with the same key.
	 */
	private final class Preset {
		final String key;
		final INFO info;
		final Map<String, Double> adds = new HashMap<>();
		final Map<String, Double> muls = new HashMap<>();
		Preset(String key){
			this.key = key;
			PATHS.ResFolder f = PATHS.PLAYER().folder("mode");
			Json o = new Json(f.text.gets(key));
			// Some files nest NAME and DESC inside an INFO object instead of at the top level.
			if (!o.has("NAME"))
				o = o.json("INFO");

			String name = o.text("NAME");
			info = new INFO(name, o.has("DESC") ? o.text("DESC") : "");
			Json json = new Json(f.init.gets(key)).json("BOOST");

			for (String k : json.keys()) {
				BoostSpecs.ParseValue p = new BoostSpecs.ParseValue(json, k);
				// A key containing '*' matches every category key that starts with the text before
				// the star; a key without one must match exactly.
				int wild = p.key.indexOf('*');
				for (String cat : keys) {
					// When several entries hit the same stat they combine: multipliers ×1.2 and
					// ×1.5 give 1.8, and adds +0.5 and -0.25 give 0.25.
					if (wild < 0 ? cat.equals(p.key) : cat.startsWith(p.key.substring(0, wild)))
						if (p.isMul)
							muls.merge(cat, p.am, (a,b) -> a*b );
						else
							adds.merge(cat, p.am, Double::sum);
				}
			}

		}

		/**
		 * Overwrites every sandbox key, so stats the mode leaves out reset to add 0 and multiply 1
		 * and no earlier custom value survives.
		 */
		void copy() {
			for (var k : menu.sandboxSettings.ADD.keys()) {
				menu.sandboxSettings.ADD.putReplace(k, adds.getOrDefault(k, 0.0));
				menu.sandboxSettings.MUL.putReplace(k, muls.getOrDefault(k, 1.0));
			}
		}
	}

	ScRandom(Menu menu) {
		this.menu = menu;
		int screen = 10;
		// Layout trace at width 1920: settingsRight is 10 + 1900*2/3 = 1276, half is 630,
		// rightLeft is 1276, and each of the three right-hand columns is (1910-1276-12)/3 = 207
		// wide.
		int settingsRight = screen + (C.WIDTH() - 2 * screen) * 2 / 3;
		int half = (settingsRight - screen - GAP) / 2;
		int settingsLeft = screen;
		int settingsTop = screen;
		int rightLeft = settingsLeft + 2 * half + GAP;
		int settingsWidth = 2 * half + GAP;
		int right = C.WIDTH() - screen;
		int column = (right - rightLeft - 2 * GAP) / 3;
		int profileTop = settingsTop + 60 + GAP;
		int profileBottom = C.HEIGHT() - screen - 60;
		int listHeight = profileBottom - PAD - profileTop;
		int panelHeight = C.HEIGHT() - 2 * screen;
		int personalListTop = 64;
		// The personal list gets what is left of the panel below its heading at offset 64 and the
		// 39-pixel list header.
		choiceHeight = panelHeight - personalListTop - 39 - PAD;
		choiceWidth = column - 2 * PAD;

		// The start and script panels take the rightmost strip; at width 1920 that is 1276 + 2*213
		// = 1702, leaving 208 pixels.
		int leftRight = rightLeft + 2 * (column + GAP);
		int difficultyWidth = right - leftRight;
		int buttonWidth = difficultyWidth - 2 * PAD;
		int headingHeight = UI.FONT().H2.getDim("Start Random Game", buttonWidth).y();
		GuiSection difficultyPanel = panel(leftRight, settingsTop, difficultyWidth,
			headingHeight + 45);
		MenuScreen.ScreenButton start = new MenuScreen.ScreenButton(new SPRITE.Imp(buttonWidth, headingHeight) {
			public void render(SPRITE_RENDERER r, int X1, int X2, int Y1, int Y2) {
				UI.FONT().H2.render(r, "Start Random Game", X1, Y1, buttonWidth, 1.0);
			}
		});
		start.clickActionSet(this::go);
		difficultyPanel.add(start, leftRight + PAD, settingsTop + PAD);
		action(difficultyPanel, "< Back", settingsTop + headingHeight + 12, () -> back(menu));

		int customLeft = rightLeft + column + GAP;
		GuiSection presetPanel = panel(customLeft, settingsTop, column, panelHeight);
		action(presetPanel, "Save preset", settingsTop + PAD, () -> menu.switchScreen(new SavePresetScreen(menu, personal)));
		// A shorter label is used so the text still fits in narrow columns.
		action(presetPanel, column < 160 ? "Open folder" : "Open preset folder", settingsTop + PAD + 28, this::openFolder);
		presetPanel.add(label(choiceWidth, () -> "Custom presets", UI.FONT().H2), customLeft + PAD,
			settingsTop + personalListTop + PAD);

		GuiSection parameterPanel = panel(settingsLeft, settingsTop, settingsWidth, 60);
		parameterPanel.add(UI.FONT().H2.getText("Custom settings"), settingsLeft + PAD, settingsTop);
		parameterPanel.add(label(settingsWidth - 2 * PAD, () -> COLUMNS), settingsLeft + PAD, settingsTop + 30);
		Cells cells = new Cells(half - 2 * PAD - GSliderVer.WIDTH());
		ArrayList<RENDEROBJ> rows = new ArrayList<>();
		ArrayList<Integer> sections = new ArrayList<>();
		// The physics category and empty categories get no heading and no rows.
		for (BoostableCat cc : BOOSTABLES.colls()) {
			if (cc == BOOSTABLES.PHYSICS() || cc.all().size() == 0)
				continue;
			// Records each heading's row index so the page split can fall on a heading.
			sections.add(rows.size());
			rows.add(label(half - 2 * PAD - GSliderVer.WIDTH(), () -> cc.name, UI.FONT().H2));
			for (var bo : cc.all() ) {
				keys.add(bo.key);
				// Alternates by the running key count, so row shading stays striped across
				// category breaks.
				rows.add(parameter(cells, keys.size()%2 ==0, bo.key, bo.name, bo.desc, cc.name));
			}
		}
		// the two pages are split at the category heading closest to the middle
		int middle = rows.size() / 2;
		// The first heading is skipped because splitting at index 0 would leave page one empty.
		// Example: headings at 0, 10 and 25 with 40 rows give middle 20, and 25 wins over 10
		// (distance 5 against 10). With only one heading the split falls back to the middle row.
		int split = sections.stream().skip(1).min(Comparator.comparingInt(i -> Math.abs(i-middle))).orElse(middle);
		int settingsPageSize = listHeight - 32 - PAD;
		for (int page = 0; page < 2; page++) {
			int leftPage = settingsLeft + page * (half + GAP);
			GuiSection pagePanel = panel(leftPage, profileTop, half, listHeight);
			int left = leftPage + PAD;
			for (int sect = 0; sect < 2; sect++) {
				int sectionLeft = left + (sect == 0 ? cells.name : cells.previewX());
				int sectionWidth = sect == 0 ? cells.control : cells.preview;
				boolean interactive = sect == 0;
				// The preview column headings stay blank unless a hovered preset actually changes
				// some value.
				pagePanel.add(label(sectionWidth, () -> interactive || showPreview ? "Add" : ""), sectionLeft, profileTop + 2);
				pagePanel.add(label(sectionWidth - 4,
					() -> interactive || showPreview ? (sectionWidth < 85 ? "Mult." : "Multiply") : ""), sectionLeft + sectionWidth,
					profileTop + 2);
			}
			List<RENDEROBJ> pageRows = page == 0 ? rows.subList(0, split) : rows.subList(split, rows.size());
			pagePanel.add(new GScrollRows(pageRows, settingsPageSize).view(), left, profileTop + 32);
		}

		ArrayList<RENDEROBJ> choices = new ArrayList<>();
		String active = null;
		// The difficulty saved in the profile's MODE property is preselected when its key matches
		// a mode file.
		if (PATHS.local().PROFILE.exists("Properties")) {
			Json json = new Json(PATHS.local().PROFILE.gets("Properties"));
			if (json.has("MODE"))
				active = json.value("MODE");
		}
		for (String key : PATHS.PLAYER().folder("mode").init.getFiles()) {
			Preset preset = new Preset(key);
			if (key.equals(active))
				selected = preset;
			choices.add(new Choice(preset));
		}
		// A null preset stands for the Custom Settings choice.
		choices.add(new Choice(null));
		GuiSection modePanel = listPanel(rightLeft, settingsTop, column, panelHeight, "Difficulty");
		modePanel.add(choiceList(choices, panelHeight - 39 - PAD), rightLeft + PAD, settingsTop + 39);

		// Must come after the parameter loop, because the store is given the filled key list.
		store = new PersonalPresets(PATHS.local().ROOT.get(), keys);
		// The list is positioned before reloadPersonal, which reads this corner back to place
		// rebuilt content.
		personalList.body().moveX1Y1(customLeft + PAD, settingsTop + personalListTop + 39);
		reloadPersonal();
		presetPanel.add(personalList);

		int scriptTop = difficultyPanel.body().y2() + GAP;
		GuiSection scriptPanel = panel(leftRight, scriptTop, difficultyWidth, C.HEIGHT() - screen - scriptTop);
		ArrayList<ScriptLoad> selectable = new ArrayList<>();
		ArrayList<RENDEROBJ> scriptRows = new ArrayList<>();
		for (ScriptLoad load : ScriptEngine.getAll()) {
			if (load.script.isSelectable()) {
				// Scripts are deduplicated by class name; later loads with an already seen name
				// get no row.
				if (!scripts.containsKey(load.className)) {
					selectable.add(load);
					scripts.put(load.className, load);
					scriptRows.add(new Toggle(load.script.name(), choiceWidth) {
						protected void renAction() {
							selectedSet(scripts.containsKey(load.className));
						}

						protected void clickA() {
							if (scripts.containsKey(load.className))
								scripts.remove(load.className);
							else
								scripts.put(load.className, load);
							selectedSet(scripts.containsKey(load.className));
						}

						@Override
						public boolean hover(COORDINATE mCoo) {
							if (!super.hover(mCoo))
								return false;
							description = help(load.script.desc(), "Enable " + load.script.name() + " for this world.");
							return true;
						}
					});
				}
			}
		}
		CLICKABLE.ClickableAbs all = new CLICKABLE.ClickableAbs(difficultyWidth - 2 * PAD, 32) {
			protected void clickA() {
				// If any script is off, the click turns all on; if all are on, it turns all off.
				boolean select = scripts.size() < selectable.size();
				scripts.clear();
				if (select)
					for (ScriptLoad load : selectable)
						scripts.put(load.className, load);
			}

			@Override
			public boolean hover(COORDINATE mCoo) {
				if (!super.hover(mCoo))
					return false;
				description = "Toggle all selectable scripts.";
				return true;
			}

			protected void render(SPRITE_RENDERER r, float ds, boolean isActive, boolean isSelected, boolean isHovered) {
				UI.FONT().H2.render(r, ¤¤Scripts, body.x1(), body.y1(),
					fitLine(UI.FONT().H2, ¤¤Scripts, body.width() - 25));
				int x1 = body.x2() - 19;
				(isHovered ? GUI.COLORS.hover : GUI.COLORS.normal).renderFrame(r, x1, x1 + 18, body.cY()-9,
					body.cY()+9, 0, 1);
				// Draws a check when every selectable script is on, a dash when only some are, and
				// nothing when none are.
				if (!selectable.isEmpty() && scripts.size() == selectable.size())
					UI.icons().s.allRight.renderC(r, x1 + 9, body.cY());
				else if (scripts.size() > 0)
					COLOR.WHITE100.render(r, x1 + 4, x1 + 14, body.cY() - 1, body.cY() + 1);
			}
		};
		// The toggle is disabled when no script can be selected.
		all.activeSet(!selectable.isEmpty());
		scriptPanel.add(all, leftRight + PAD, scriptTop + PAD);
		if (scriptRows.isEmpty())
			scriptRows.add(label(toggleWidth(), () -> "No scripts"));
		scriptPanel.add(choiceList(scriptRows, scriptPanel.body().height() - 39 - PAD),
			leftRight + PAD, scriptTop + 39);

		GuiSection descriptionPanel = panel(settingsLeft, profileBottom, settingsWidth, 60);
		descriptionPanel.add(new RENDEROBJ.RenderImp(settingsWidth - 2 * PAD, 56) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				Font f = UI.FONT().M;
				// Folder status is shown only while nothing is hovered.
				CharSequence text = description.length() > 0 ? description : folderStatus;
				double scale = 1;
				// Shrinks the font by 10% steps until the text fits the panel height, stopping
				// below scale 0.1.
				while (f.getDim(text, body.width(), scale).y() > body.height() && scale > 0.1)
					scale *= 0.9;
				f.render(r, text, body.x1(), body.y1(), body.width(), scale);
			}
		}, settingsLeft + PAD, profileBottom + 2);
	}

	private void openFolder() {
		// The path is shown first so it stays visible even if creating or opening the folder
		// fails; the error message is then appended.
		folderStatus = "Preset folder: " + store.folder();
		try {
			Files.createDirectories(store.folder());
			FileManager.openDesctop(store.folder().toString());
		} catch (IOException | SecurityException e) {
			folderStatus += " (" + e.getMessage() + ")";
		}
	}

	/**
	 * Creates a framed child section of the given size and attaches it to this screen at x, y.
	 */
	private GuiSection panel(int x, int y, int w, int h) {
		GuiSection panel = new GuiSection() {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				GUI.labelColor.renderFrame(r, body(), 0, 1);
				super.render(r, ds);
			}
		};
		panel.body().setWidth(w).setHeight(h);
		add(panel, x, y);
		return panel;
	}

	/**
	 * Darkens only the areas of the top-level panels, at 85% opacity, so the background still
	 * shows between them.
	 */
	public void renderBackground(Background b, float s, COORDINATE mCoo) {
		Renderer r = CORE.renderer();
		b.render(r, s);
		OPACITY.O85.bind();
		for (RENDEROBJ e : elements())
			COLOR.BLACK.render(r, e.body());
		OPACITY.unbind();
	}

	private void action(GuiSection panel, CharSequence text, int y, ACTION action) {
		Font f = UI.FONT().M;
		// Button width is the text width, capped at the panel's inner width; longer text is scaled
		// down by fitLine.
		int w = Math.min(panel.body().width() - 2 * PAD, f.width(text));
		SPRITE s = new SPRITE.Imp(w, f.height()) {
			@Override
			public void render(SPRITE_RENDERER r, int X1, int X2, int Y1, int Y2) {
				f.render(r, text, X1, Y1, fitLine(f, text, width));
			}
		};
		MenuScreen.ScreenButton button = new MenuScreen.ScreenButton(s);
		button.clickActionSet(action);
		// Right-aligns the button inside the panel.
		panel.add(button, panel.body().x2() - PAD - w, y);
	}

	private GuiSection listPanel(int x, int y, int w, int h, CharSequence heading) {
		GuiSection panel = panel(x, y, w, h);
		panel.add(label(w - 2 * PAD, () -> heading, UI.FONT().H2), x + PAD, y + PAD);
		return panel;
	}

	private int toggleWidth() {
		return choiceWidth - GSliderVer.WIDTH();
	}

	/**
	 * When the rows are taller than the height given, toggles are narrowed by the slider width and
	 * wrapped in a scroll view; otherwise they are stacked directly, each placed at the section's
	 * current bottom.
	 */
	private RENDEROBJ choiceList(ArrayList<RENDEROBJ> rows, int height) {
		GuiSection section = new GuiSection();
		int contentHeight = rows.stream().mapToInt(r -> r.body().height()).sum();
		if (contentHeight > height) {
			for (RENDEROBJ r : rows)
				if (r instanceof Toggle)
					((Toggle) r).fit(toggleWidth());
			return new GScrollRows(rows, height).view();
		}
		for (RENDEROBJ r : rows)
			section.add(r, 0, section.body().height());
		return section;
	}

	private void reloadPersonal() {
		int left = personalList.body().x1();
		int top = personalList.body().y1();
		// The old rows are dropped so a reload does not duplicate entries.
		personalList.clear();
		ArrayList<RENDEROBJ> rows = new ArrayList<>();
		try {
			for (PersonalPresets.Entry entry : store.load())
				rows.add(new PersonalChoice(entry));
		} catch (IOException | SecurityException e) {
			// A read failure becomes a single message row instead of an exception.
			rows.add(label(toggleWidth(), () -> "Cannot read presets: " + e.getMessage()));
		}
		if (rows.isEmpty())
			rows.add(label(toggleWidth(), () -> "No saved presets"));
		personalList.add(choiceList(rows, choiceHeight), left, top);
	}

	/**
	 * Snapshots the current value of every sandbox key into fresh maps and hands them to the store
	 * with an optional entry to replace.
	 */
	PersonalPresets.Entry savePersonal(String name, String tooltip, PersonalPresets.Entry replace) throws IOException {
		Map<String, Double> adds = new HashMap<>();
		Map<String, Double> muls = new HashMap<>();
		for (String key : menu.sandboxSettings.ADD.keys()) {
			adds.put(key, menu.sandboxSettings.ADD.get(key));
			muls.put(key, menu.sandboxSettings.MUL.get(key));
		}
		PersonalPresets.Entry saved = store.save(name, tooltip, adds, muls, replace);
		if (saved == null) {
			personal = null;
			reloadPersonal();
		}
		return saved;
	}

	private final class PersonalChoice extends Toggle {
		final PersonalPresets.Entry entry;

		PersonalChoice(PersonalPresets.Entry entry) {
			// Entries with a load error are labelled and made inactive, so they cannot be applied.
			super(entry.error() == null ? entry.name() : "Invalid - " + entry.name(), choiceWidth);
			this.entry = entry;
			activeSet(entry.error() == null);
		}

		@Override
		protected void renAction() {
			selectedSet(personal == entry);
		}

		@Override
		protected void clickA() {
			// Only the keys present in the entry are overwritten; other stats keep their current
			// values.
			entry.add().forEach(menu.sandboxSettings.ADD::putReplace);
			entry.mul().forEach(menu.sandboxSettings.MUL::putReplace);
			// Clearing the difficulty makes Start go through Game Config with these values.
			selected = null;
			personal = entry;
		}

		@Override
		public boolean hover(COORDINATE mCoo) {
			if (!super.hover(mCoo))
				return false;
			if (entry.error() != null)
				description = "Invalid preset: " + entry.error();
			else {
				// Only valid entries feed the preview columns.
				hoveredPersonal = entry;
				description = help(entry.tooltip(), "Apply " + entry.name() + " to your custom settings.");
			}
			return true;
		}
	}

	private static String help(CharSequence description, String fallback) {
		// Null or blank text falls back to the generated help line.
		return description == null || description.toString().isBlank() ? fallback : description.toString();
	}

	private static class Toggle extends CLICKABLE.ClickableAbs{
		private final CharSequence name;
		Toggle(CharSequence name, int width){
			super();
			this.name = name;
			fit(width);
		}
		void fit(int width) {
			// Widths under 175 use 80% text, and the row is at least 32 pixels high even for one
			// short line.
			double scale = width < 175 ? 0.8 : 1;
			body.setWidth(width).setHeight(Math.max(32, UI.FONT().M.getDim(name, width - 26, scale).y() + 4));
		}
		@Override
		protected void render(SPRITE_RENDERER r, float ds, boolean isActive, boolean isSelected, boolean isHovered) {
			// Inactive beats selected, which beats hovered, in choosing the color.
			COLOR c = !isActive ? COLOR.REDISH : isSelected ? GUI.COLORS.selected : isHovered ? GUI.COLORS.hover : GUI.COLORS.normal;
			c.renderFrame(r, body.x1(), body.x1() + 18, body.cY()-9, body.cY()+9, 0, 1);
			if (isSelected)
				UI.icons().s.allRight.renderC(r, body.x1() + 9, body.cY());
			c.bind();
			Font f = UI.FONT().M;
			f.render(r, name, body.x1()+24, body.y1()+2, body.width()-26, body.width() < 175 ? 0.8 : 1);
			COLOR.unbind();
		}
	}

	private final class Choice extends Toggle{
		private final Preset preset;
		Choice(Preset preset){
			super(preset == null ? ¤¤custom : preset.info.name, choiceWidth);
			this.preset = preset;
		}
		@Override
		protected void renAction() {
			// A difficulty shows as selected only while no personal preset is active, so just one
			// item in either list is ticked.
			selectedSet(personal == null && selected == preset);
		}
		@Override
		protected void clickA() {
			// Copying preset values runs only for a real mode; the Custom choice keeps whatever
			// values are current.
			personal = null;
			selected = preset;
			if (preset != null)
				preset.copy();
		}
		@Override
		public boolean hover(COORDINATE mCoo) {
			if (!super.hover(mCoo))
				return false;
			preview = preset;
			description = preset == null
				? "Keep your current values and open Game Config with Start Random Game."
				: help(preset.info.desc, "Copy the modifiers shown for " + preset.info.name
					+ " and select this difficulty when starting the game.");
			return true;
		}
	}

	/**
	 * Clears all hover state before children run, so preview and description last only while
	 * something is under the mouse. The reset must come before the call to super, which lets child
	 * handlers set them again.
	 */
	@Override
	public boolean hover(COORDINATE mCoo) {
		hoveredPersonal = null;
		preview = null;
		description = "";
		return super.hover(mCoo);
	}

	private static RENDEROBJ label(int w, Supplier<CharSequence> text) {
		return label(w, text, UI.FONT().M);
	}

	private static double fitLine(Font f, CharSequence text, int width) {
		// Starts from the ratio of width to text width, capped at 1, then shrinks 5% at a time
		// until the text fits or the scale reaches 0.15. Example: 200-pixel text in a 100-pixel
		// cell starts at 0.5.
		double s = Math.min(1, (double) width / Math.max(1, f.width(text)));
		while (s > 0.15 && f.width(text, 0, text.length(), s) > width)
			s *= 0.95;
		return s;
	}

	private static RENDEROBJ label(int w, Supplier<CharSequence> text, Font f) {
		return new RENDEROBJ.RenderImp(w, f.height() + 3) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				CharSequence string = text.get();
				f.renderCropped(r, string, body.x1(), body.y1() + 2, w, fitLine(f, string, w));
			}
		};
	}

	private static final class Cells {
		final int name, control, preview;

		/**
		 * Example: 400 pixels give control min(108, 88) = 88, preview min(86, 56) = 56, and name
		 * 400 - 2*(88+56) = 112. Name takes whatever is left after two control and two preview
		 * cells, so very narrow widths make it small.
		 */
		Cells(int available) {
			control = Math.min(108, available * 22 / 100);
			preview = Math.min(86, available * 14 / 100);
			name = available - 2 * (control + preview);
		}

		int previewX() {
			// The preview cells sit after the name and both control cells; 288 in the example
			// above.
			return name + 2 * control;
		}
	}

	private GuiSection parameter(Cells c, boolean alt, String key, CharSequence name, CharSequence desc, CharSequence category) {
		// The fallback names the step sizes used by the buttons in control.
		String tip = help(desc, name + " (" + category + "). Adjust by 0.25 points or change its multiplier in steps of 0.10.");
		// Alternate rows swap line and fill colors for striping.
		COLOR line = alt ? COLOR.WHITE20 : COLOR.WHITE100;
		COLOR fill = alt ? COLOR.WHITE100 : COLOR.WHITE20;
		GuiSection row = new GuiSection() {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				fill.render(r, body());

				int div = body().x1() + c.name + c.control;
				line.render(r, div - 2, div, body().y1(), body().y2());
				if (showPreview) {
					div = body().x1() + c.previewX();
					line.render(r, div - 2, div, body().y1(), body().y2());
				}
				super.render(r, ds);
			}

			@Override
			public boolean hover(COORDINATE mCoo) {
				if (!super.hover(mCoo))
					return false;
				description = tip;
				return true;
			}
		};

		Font f = UI.FONT().M;

		int labelWidth = c.name - 4;
		double labelScale = c.name < 160 ? 0.8 : 1.0;
		int height = f.getDim(name, labelWidth, labelScale).y() + 3;
		row.add(new RENDEROBJ.RenderImp(labelWidth, height) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				line.bind();
				f.render(r, name, body.x1(), body.y1() + 2, labelWidth, labelScale);
				COLOR.unbind();
			}
		}, 0, 0);
		control(row, key, line, c.name, c.control, false);
		control(row, key, line, c.name + c.control, c.control, true);
		row.add(comparison(c.preview, key, false, alt), c.previewX(), 0);
		row.add(comparison(c.preview, key, true, alt), c.previewX() + c.preview, 0);
		return row;
	}

	/**
	 * Returns the value a hovered personal preset or difficulty would set for this key, or null
	 * when nothing is hovered or the value matches the current one. A hovered personal preset wins
	 * over a hovered difficulty. A key missing from a personal preset gives null, while a
	 * difficulty defaults to 0 for add and 1 for multiply. Example: current multiply 1.0 and a
	 * previewed 1.3 return 1.3.
	 */
	private Double changedValue(String key, boolean mul) {
		Double changed = null;
		if (hoveredPersonal != null)
			changed = (mul ? hoveredPersonal.mul() : hoveredPersonal.add()).get(key);
		else if (preview != null)
			changed = mul ? preview.muls.getOrDefault(key, 1.0) : preview.adds.getOrDefault(key, 0.0);
		else
			return null;
		double current = (mul ? menu.sandboxSettings.MUL : menu.sandboxSettings.ADD).get(key);
		return changed != null && changed != current ? changed : null;
	}

	@Override
	public void render(SPRITE_RENDERER r, float ds) {
		// Computed before children render, so every row sees the same flag this frame; it is true
		// only if at least one key would change.
		showPreview = (preview != null || hoveredPersonal != null)
			&& keys.stream().anyMatch(key -> changedValue(key, false) != null || changedValue(key, true) != null);
		super.render(r, ds);
	}

	private RENDEROBJ comparison(int width, String key, boolean mul, boolean alt) {
		Font f = UI.FONT().M;
		return new RENDEROBJ.RenderImp(width, f.height() + 3) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				if (!showPreview)
					return;
				Double changed = changedValue(key, mul);
				if (changed == null)
					return;
				double value = mul ? menu.sandboxSettings.MUL.get(key) : menu.sandboxSettings.ADD.get(key);
				// Green means the preview raises the value and red means it lowers it; striped
				// rows use the dimmer shades.
				COLOR c = changed > value ? (alt ? COLOR.GREEN40 : COLOR.GREEN200) : (alt ? COLOR.RED50 : COLOR.RED200);
				String text = mul ? mulFormat.format(changed) : formatAdd(changed);
				c.bind();
				f.render(r, text, body.x1(), body.y1() + 2, fitLine(f, text, width));
				COLOR.unbind();
			}
		};
	}

	private String formatAdd(double value) {
		return value == 0 ? "0.00" : addFormat.format(value);
	}

	private void control(GuiSection row, String key, COLOR line, int x, int width, boolean mul) {
		// Builds a minus button at the cell's left and a plus button at its right, with the value
		// drawn between them.
		for (int i : new int[] { -1, 1 }) {
			String s = i < 0 ? "-" : "+";
			MenuScreen.ScreenButton b = new MenuScreen.ScreenButton(s, UI.FONT().M) {
				@Override
				protected void render(SPRITE_RENDERER r, float ds, boolean active, boolean selected, boolean highlighted) {
					line.bind();
					UI.FONT().M.render(r, s, body.x1(), body.y1());
					COLOR.unbind();
					if (highlighted)
						line.render(r, body.x1(), body.x2(), body.y2() - 2, body.y2());
				}
			};
			b.clickActionSet(() -> {
				var map = mul ? menu.sandboxSettings.MUL : menu.sandboxSettings.ADD;
				// Add moves in 0.25 steps and multiply in 0.1 steps, so a multiplier of 1.0
				// becomes 1.1 after one plus.
				map.putReplace(key, map.get(key)+i*(mul ? 0.1 : 0.25));
				// Any manual edit deselects both preset lists, so Start opens Game Config with the
				// edited values.
				personal = null;
				selected = null;
			});
			row.add(b, x + (i < 0 ? 0 : width - 4 - b.body().width()), 0);
		}
		row.add(new RENDEROBJ.RenderImp(width - 34, UI.FONT().M.height() + 3) {
			@Override
			public void render(SPRITE_RENDERER r, float ds) {
				String s = mul ? mulFormat.format(menu.sandboxSettings.MUL.get(key)) : formatAdd(menu.sandboxSettings.ADD.get(key));
				line.bind();
				UI.FONT().M.render(r, s, body.x1(), body.y1() + 2, fitLine(UI.FONT().M, s, body.width()));
				COLOR.unbind();
			}
		}, x + 15, 0);
	}

	private void go() {
		// With a difficulty chosen, the world starts right away without Game Config.
		if (selected != null) {
			startWorld();
			return;
		}
		// The confirm button is rebound only once; if it cannot be found, an exception is thrown.
		if (!okBound) {
			if (!bindConfirm(menu.sandboxSettings))
				throw new IllegalStateException("Missing Game Config OK button");
			okBound = true;
		}
		menu.switchScreen(menu.sandboxSettings);
	}

	// Finds the Game Config confirm button by its class name and makes it start the world.
	private boolean bindConfirm(GuiSection section) {
		// Searches depth first through nested sections and stops at the first match.
		for (RENDEROBJ r : section.elements()) {
			if (r.getClass().getName().equals("menu.ScRandomSettings$2")) {
				((CLICKABLE)r).clickActionSet(this::startWorld);
				return true;
			} else if (r instanceof GuiSection && bindConfirm((GuiSection)r))
				return true;
		}
		return false;
	}

	private void startWorld() {
		// Captured before the deferred start, so later changes to selected do not affect it.
		String modeKey = selected == null ? null : selected.key;
		// Settings are saved before the world is created, whichever path applies them.
		menu.sandboxSettings.save();
		String[] loaded = new String[scripts.all().size()];
		int i = 0;
		for (ScriptLoad load : scripts.all())
			loaded[i++] = load.key;
		menu.start(() -> {
			VIEW v = GAME.create(loaded);
			// Inside the deferred creation, custom values are applied only when no difficulty was
			// chosen; otherwise the player's faction gets the mode key.
			if (modeKey == null)
				menu.sandboxSettings.apply();
			else
				FACTIONS.player().bonusesCustom.setMode(modeKey);
			return v;
		});
	}

	public boolean back(Menu menu) {
		menu.switchScreen(menu.main);
		return true;
	}

}
