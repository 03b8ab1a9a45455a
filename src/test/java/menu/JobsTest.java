/*
 * One test a job of the mod, run as the program runs: the launcher creates the menu and drives it
 * with the commands a player gives, on the stand-in's data and a temporary save folder. Then the
 * rules and error paths that the screens rest on.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snake2d.CORE;
import snake2d.Launcher;
import snake2d.Renderer;

class JobsTest {

	// The Food row's plus buttons for add and for multiply.
	private static final String FOOD_ADD_PLUS = "click 329 140";
	private static final String FOOD_MUL_PLUS = "click 437 140";

	@TempDir
	Path local;
	private Launcher launcher;

	@BeforeEach
	void folders() {
		// Both paths are system properties that are read again at each call, so every test gets
		// its own empty local folder under the JUnit temporary directory while sharing the one
		// data folder.
		System.setProperty("game.data", "stubs/data");
		System.setProperty("game.local", local.toString());
	}

	/**
	 * Runs the commands; the first run starts the program.
	 */
	private void run(String... commands) {
		// JUnit makes a new instance for each test, so this is null at the first run of a test. A
		// test sets it back to null to start the program again, which makes it read its files
		// afresh.
		if (launcher == null)
			launcher = new Launcher();
		for (String command : commands)
			launcher.command(command);
	}

	/**
	 * Whether the last frame drew the text, followed by its colour in brackets where one was bound.
	 */
	private static boolean drawn(String text) {
		// A bound colour is appended in brackets, so "Easy [normal]" matches only the text Easy
		// drawn with the normal colour, and a plain "Difficulty" matches only text drawn with no
		// colour.
		return CORE.renderer().texts().stream()
			.anyMatch(t -> text.equals(t.text() + (t.color() == null ? "" : " [" + t.color() + "]")));
	}

	/**
	 * The texts drawn on the label's line, from the label rightwards.
	 */
	private static String row(String label) {
		// Throws if the label was not drawn in the last frame, which fails the test.
		List<Renderer.Text> texts = CORE.renderer().texts();
		Renderer.Text first = texts.stream().filter(t -> t.text().equals(label)).findFirst().orElseThrow();
		// Keeps texts on exactly the label's y and at or right of its x, then joins them left to
		// right with spaces. For example, row("Civic") gives "Civic Event" when the two headings
		// share a line.
		return texts.stream().filter(t -> t.y() == first.y() && t.x() >= first.x())
			.sorted(Comparator.comparingInt(Renderer.Text::x)).map(Renderer.Text::text).collect(Collectors.joining(" "));
	}

	private Path presets() {
		// The folder is resolved, not created, so tests can check whether the program creates it.
		return local.resolve("presets").resolve("Better Difficulty Presets");
	}

	private static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	@Test
	void mainMenuOpensTheSetupScreenAndBackReturns() {
		run();
		// The main menu's button is drawn in WHITE20, and Back leads here again.
		assertTrue(drawn("Random Game [WHITE20]"));
		run("click Random Game");
		assertTrue(drawn("Difficulty"));
		run("click < Back");
		assertTrue(drawn("Random Game [WHITE20]"));
		assertFalse(drawn("Difficulty"));
	}

	@Test
	void difficultiesAreListedAndTheProfileModeStartsTicked() throws IOException {
		write(local.resolve("profile/Properties.json"), "{\"MODE\": \"HARD\"}");
		run("click Random Game");
		// Easy has its NAME at the top, Hard inside INFO.
		assertTrue(drawn("Easy [normal]"));
		assertTrue(drawn("Hard [selected]"));
		assertTrue(drawn("Custom Settings [normal]"));
	}

	@Test
	void pickingADifficultyCopiesItsBoostsIntoEveryStat() {
		run("click Random Game", "click Easy");
		// CIVIC_* gives x1.2 to every civic stat; CIVIC_FOOD's x1.5 multiplies with it.
		assertTrue(row("Food").startsWith("Food 0.00 ×1.800"));
		assertTrue(row("Happiness").startsWith("Happiness 0.00 ×1.200"));
		assertTrue(row("Raid size").startsWith("Raid size -0.50 ×1.000"));
		run("click Hard");
		// EVENT_* adds 0.5 and EVENT_FIRE -0.25; the stats Hard leaves out go back to 0 and 1.
		assertTrue(row("Fires").startsWith("Fires +0.25 ×1.000"));
		// Switching from Easy to Hard replaces every stat, so Happiness loses Easy's ×1.200 rather
		// than keeping it.
		assertTrue(row("Happiness").startsWith("Happiness 0.00 ×1.000"));
		assertTrue(row("Raid size").startsWith("Raid size 0.00 ×1.000"));
		run("click Custom Settings");
		assertTrue(drawn("Custom Settings [selected]"));
		assertTrue(row("Fires").startsWith("Fires +0.25 ×1.000"));
	}

	@Test
	void editingAStatStepsItAndUnticksTheDifficulty() {
		run("click Random Game", "click Easy", FOOD_ADD_PLUS, FOOD_MUL_PLUS);
		// Each plus steps from Easy's values. The add goes 0 + 0.25 and the multiplier goes 1.8 +
		// 0.10, the steps the Happiness help text names.
		assertTrue(row("Food").startsWith("Food +0.25 ×1.900"));
		assertTrue(drawn("Easy [normal]"));
		assertTrue(drawn("Custom Settings [selected]"));
		// The pages split at the Event heading; physics and the empty category are not shown.
		assertEquals("Civic Event", row("Civic"));
		assertFalse(drawn("Physics") || drawn("Mass [WHITE100]") || drawn("Military"));
	}

	@Test
	void hoveringADifficultyShowsItsHelpAndPreview() {
		run("click Random Game", "move Easy");
		assertTrue(drawn("Fuller granaries and smaller raids."));
		// The preview colours a raised value green and a lowered one red.
		assertTrue(drawn("×1.800 [GREEN200]"));
		assertTrue(drawn("-0.50 [RED200]"));
	}

	@Test
	void hoverHelpFallsBackAndPreviewOnlyShowsChanges() throws IOException {
		write(presets().resolve("Same.cfg"), "Name = Same\nFood = 0\n");
		run("click Random Game", "move Hard");
		assertTrue(drawn("Copy the modifiers shown for Hard and select this difficulty when starting the game."));
		run("move Happiness");
		// With no description of its own, a stat's help is built from its label, its category and
		// the step sizes.
		assertTrue(drawn("Happiness (Civic). Adjust by 0.25 points or change its multiplier in steps of 0.10."));
		run("move Weather");
		assertTrue(drawn("Enable Weather for this world."));
		run("move Scripts");
		assertTrue(drawn("Toggle all selectable scripts."));
		// A preset that changes nothing and the Custom choice fill no preview column.
		run("move Same");
		assertTrue(drawn("Apply Same to your custom settings."));
		// No "Mult." heading is drawn, which shows the preview column stays empty.
		assertFalse(drawn("Mult."));
		run("move Custom Settings");
		assertTrue(drawn("Keep your current values and open Game Config with Start Random Game."));
		assertFalse(drawn("Mult."));
	}

	@Test
	void savingAPresetWritesEveryValueAndListsIt() throws IOException {
		run("click Random Game", "click Easy", "click Save preset", "type Mine", "click 500 400", "type My tip",
			"click Save");
		assertTrue(drawn("Mine [normal]"));
		String saved = Files.readString(presets().resolve("Mine.cfg"));
		assertTrue(saved.contains("Name = Mine\nTooltip = My tip\n"));
		// A value is written as add, then x, then the multiplier, so Easy's Happiness is 0x1.2 and
		// Raid size is -0.5x1. The event accident stat gets its own label, EventAccident.
		assertTrue(saved.contains("Happiness = 0x1.2\n"));
		assertTrue(saved.contains("Size = -0.5x1\n"));
		assertTrue(saved.contains("EventAccident = 0x1\n"));
	}

	@Test
	void saveMistakesKeepTheFormAndAnExistingNameAsksFirst() throws IOException {
		// The old preset is in the .properties form and is named Mine, so saving "mine" below
		// clashes with it although the case differs.
		write(presets().resolve("old.properties"), "name=Mine\nadd.RAID_SIZE=2\n");
		run("click Random Game", "click Save preset", "click Save");
		assertTrue(drawn("Could not save preset. Enter a preset name."));
		run("type a:b", "click Save");
		assertTrue(drawn("Could not save preset. Choose a name that can be used as a filename."));
		// The three backspaces remove "a:b" before the new name is typed.
		run("backspace", "backspace", "backspace", "type mine", "click Save");
		assertTrue(drawn("Replace Mine with this name, tooltip and all current difficulty values?"));
		assertTrue(drawn("Overwrite [WHITE100]"));
		// While the overwrite question shows, the form's Name label is hidden. Back brings the
		// form back with the typed name and its cursor mark.
		assertFalse(drawn("Name"));
		run("click Back");
		assertTrue(drawn("Name"));
		assertTrue(drawn("mine| [WHITE100]"));
		run("click Save", "click Overwrite");
		assertTrue(drawn("mine [normal]"));
		// The preset kept in another file is replaced by the new one.
		try (var files = Files.list(presets())) {
			assertEquals(List.of("mine.cfg"), files.map(f -> f.getFileName().toString())
				.filter(f -> !f.startsWith(".")).toList());
		}
		run("click Save preset", "click Cancel");
		assertTrue(drawn("Difficulty"));
	}

	@Test
	void presetsAreListedByNameAndBrokenOnesCannotBeApplied() throws IOException {
		run("click Random Game");
		assertTrue(drawn("No saved presets"));
		write(presets().resolve("zed.properties"), "name=Zed\nmul.CIVIC_FOOD=2\n");
		write(presets().resolve("Alpha.cfg"), "Name = alpha\nFood = 1\n");
		write(presets().resolve("broken.cfg"), "Name = Other\nFood = 1\n");
		// Files written after the first start only appear once the program starts again.
		launcher = null;
		run("click Random Game");
		// The names are taken from the texts drawn at that one x, in the order they were drawn.
		List<String> names = CORE.renderer().texts().stream().filter(t -> t.x() == 1519).map(Renderer.Text::text).toList();
		// The names sort regardless of case: alpha, then Invalid - broken.cfg under I, then Zed. A
		// preset that fails is named after its file.
		assertEquals(List.of("alpha", "Invalid - broken.cfg", "Zed"), names);
		run("click Invalid - broken.cfg");
		assertTrue(drawn("Invalid - broken.cfg [REDISH]"));
		assertTrue(drawn("Invalid preset: java.io.IOException: Name must match the filename: broken.cfg"));
	}

	@Test
	void applyingAPresetOverwritesOnlyItsStats() throws IOException {
		write(presets().resolve("Farmer.cfg"), "Name = Farmer\nTooltip = Lots of food\nFood = 1x2\n");
		run("click Random Game", "click Easy", "move Farmer");
		// Farmer's Food add of 1 differs from Easy's 0, so the hover preview shows it in green.
		assertTrue(drawn("+1.00 [GREEN200]"));
		run("click Farmer");
		assertTrue(drawn("Farmer [selected]"));
		assertTrue(drawn("Easy [normal]"));
		assertTrue(row("Food").startsWith("Food +1.00 ×2.000"));
		// Farmer names only Food, so Happiness keeps Easy's ×1.200.
		assertTrue(row("Happiness").startsWith("Happiness 0.00 ×1.200"));
		run("click Save preset");
		// The save form opens filled with the applied preset's name and tooltip.
		assertTrue(drawn("Farmer| [WHITE100]"));
		assertTrue(drawn("Lots of food [WHITE100]"));
	}

	@Test
	void openingThePresetFolderCreatesItAndShowsItsPath() {
		// Standard output is captured to read the message about the desktop. It is restored in
		// finally, so a failed run does not leave it redirected.
		PrintStream stdout = System.out;
		var printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run("click Random Game", "click Open preset folder", "move 1 1");
		} finally {
			System.setOut(stdout);
		}
		assertTrue(Files.isDirectory(presets()));
		assertTrue(drawn("Preset folder: " + presets()));
		assertTrue(printed.toString().contains("Opened on the desktop: " + presets()));
	}

	@Test
	void anUnreadablePresetFolderIsReportedOnTheScreen() throws IOException {
		// A plain file stands where the folder should be, so listing the presets fails. The
		// message shows the path on screen.
		write(presets(), "not a folder");
		run("click Random Game");
		assertTrue(drawn("Cannot read presets: " + presets()));
		run("click Open preset folder", "move 1 1");
		assertTrue(drawn("Preset folder: " + presets() + " (" + presets() + ")"));
	}

	@Test
	void scriptsToggleOneByOneAndAllAtOnce() {
		run("click Random Game");
		assertTrue(drawn("Traders [selected]") && drawn("Weather [selected]"));
		assertFalse(drawn("Tutorial [selected]"));
		// Clicking a script unticks it. Clicking Scripts while any script is off ticks them all,
		// and clicking it again unticks them all.
		run("click Traders", "move 1 1");
		assertTrue(drawn("Traders [normal]"));
		run("click Scripts");
		assertTrue(drawn("Traders [selected]"));
		run("click Scripts");
		assertTrue(drawn("Traders [normal]") && drawn("Weather [normal]"));
	}

	@Test
	void scriptsAreListedOncePerClassOrNotAtAll() throws IOException {
		Path data = local.resolve("data");
		// A data folder with no script files gives the "No scripts" line.
		System.setProperty("game.data", data.toString());
		run("click Random Game");
		assertTrue(drawn("No scripts"));
		write(data.resolve("init/script/A.json"), "{\"CLASS\": \"x.A\", \"NAME\": \"First\", \"SELECTABLE\": true}");
		// Both files name class x.A. The folder's keys are sorted, so only A.json's script, First,
		// is listed.
		write(data.resolve("init/script/B.json"), "{\"CLASS\": \"x.A\", \"NAME\": \"Second\", \"SELECTABLE\": true}");
		launcher = null;
		run("click Random Game");
		assertTrue(drawn("First [selected]"));
		assertFalse(drawn("Second [selected]"));
	}

	@Test
	void startingWithADifficultyGivesThePlayerItsMode() {
		// Clicking Traders unticks it, so the world starts with Weather alone.
		run("click Random Game", "click Easy", "click Traders", "click Start Random Game");
		assertTrue(drawn("World with scripts: WEATHER"));
		assertTrue(drawn("Mode: EASY"));
		// The settings were saved, and the next start reads them back.
		launcher = null;
		run("click Random Game");
		// Starting saved Game Config to the profile. The new program reads it back, so Food keeps
		// Easy's ×1.800.
		assertTrue(row("Food").startsWith("Food 0.00 ×1.800"));
	}

	@Test
	void startingWithCustomSettingsGoesThroughGameConfig() {
		// Editing a stat leaves no difficulty ticked, so Start opens Game Config first, and only
		// OK there starts the world.
		run("click Random Game", FOOD_ADD_PLUS, "click Start Random Game");
		assertTrue(drawn("Game Config [label]"));
		run("click Back");
		assertTrue(drawn("Difficulty"));
		run("click Start Random Game", "click OK");
		assertTrue(drawn("World with scripts: TRADERS, WEATHER"));
		// The player's faction gets the custom add and multiplier of each stat rather than a mode.
		assertTrue(drawn("CIVIC_FOOD add 0.25 multiply 1.0"));
		assertFalse(CORE.renderer().texts().stream().anyMatch(t -> t.text().startsWith("Mode:")));
	}

}
