/*
 * The rules of the preset files: how .cfg and .properties presets are read, what makes one
 * invalid, and what saving checks and writes.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersonalPresetsTest {

	private static final List<String> KEYS = List.of("CIVIC_FOOD", "EVENT_ACCIDENT", "RAID_ACCIDENT", "RAID_SIZE");

	@TempDir
	Path root;
	private PersonalPresets store;

	@BeforeEach
	void store() throws IOException {
		// The store only knows these four keys, so labels of other stats count as unknown.
		store = new PersonalPresets(root, KEYS);
		// The tests write their files straight into the store's folder, so it must exist first.
		Files.createDirectories(store.folder());
	}

	private void write(String file, String text) throws IOException {
		Files.writeString(store.folder().resolve(file), text);
	}

	private Map<String, PersonalPresets.Entry> byFile() throws IOException {
		// Maps each entry by file name, since a failed preset may be named after its file or after
		// the name it read.
		return store.load().stream().collect(Collectors.toMap(e -> e.file().getFileName().toString(), Function.identity()));
	}

	@Test
	void cfgReadsLabelsAliasesAndValueForms() throws IOException {
		// Comments and blank lines are skipped. Only the first "=" splits, so the tooltip keeps
		// "Tip = long". The lower-case "food" and "event-accident" still match. "x10" without "="
		// sets only a multiplier. ".5" adds 0.5, and the empty "Size =" sets nothing, so RAID_SIZE
		// is in neither map.
		write("Mix.cfg", "# a comment\n\nName = Mix\nTooltip = Tip = long\nfood = 1x2\nevent-accident x10\n"
			+ "RAID_ACCIDENT = .5\nSize =\n");
		PersonalPresets.Entry mix = store.load().get(0);
		assertNull(mix.error());
		assertEquals("Tip = long", mix.tooltip());
		assertEquals(Map.of("CIVIC_FOOD", 1.0, "RAID_ACCIDENT", 0.5), mix.add());
		assertEquals(Map.of("CIVIC_FOOD", 2.0, "EVENT_ACCIDENT", 10.0), mix.mul());
	}

	/**
	 * Writes each {file, text, error} case, then checks that each file is listed as invalid with
	 * that error.
	 */
	private void assertInvalid(String[][] cases) throws IOException {
		// Every file is written before one load, so all the cases are read together. The actual
		// error is the message when a check fails.
		for (String[] c : cases)
			write(c[0], c[1]);
		Map<String, PersonalPresets.Entry> entries = byFile();
		for (String[] c : cases)
			assertTrue(entries.get(c[0]).error().endsWith(c[2]), entries.get(c[0]).error());
	}

	@Test
	void cfgMistakesMakeThePresetInvalid() throws IOException {
		// B names one stat twice, once by label and once by key. In C, 1e999 overflows to
		// infinity.
		assertInvalid(new String[][] {
			{ "A.cfg", "Name = A\nAccident = 1\n", "Unknown setting on line 2: Accident" },
			{ "B.cfg", "Name = B\nFood = 1\nCIVIC_FOOD = 2\n", "Duplicate value on line 3" },
			{ "C.cfg", "Name = C\nFood = 1e999\n", "Expected a finite number on line 2" },
			{ "D.cfg", "Name = D\nFood = 1 2\n", "Invalid setting on line 2" },
			{ "E.cfg", "Name = Other\nFood = 1\n", "Name must match the filename: E.cfg" },
			{ "F.cfg", "Food = 1\n", "Enter a name of 1 to 80 characters" },
			{ "G.cfg", "Name = G\n", "No difficulty values" },
			{ "H.cfg", "Name = H\nName = H\nFood = 1\n", "Duplicate Name on line 2" } });
		// A failed file is listed under its file name.
		assertEquals("A.cfg", byFile().get("A.cfg").name());
	}

	@Test
	void propertiesReadRawKeysAndRejectWhatTheyDoNotKnow() throws IOException {
		write("ok.properties", "name=Ok\ntooltip=T\nadd.RAID_SIZE=2\nmul.CIVIC_FOOD=1.5\n");
		PersonalPresets.Entry ok = byFile().get("ok.properties");
		assertEquals("Ok", ok.name());
		assertEquals("T", ok.tooltip());
		assertEquals(Map.of("RAID_SIZE", 2.0), ok.add());
		assertEquals(Map.of("CIVIC_FOOD", 1.5), ok.mul());
		// A .properties line must be add. or mul. followed by a raw key, so the label Size is
		// unknown there.
		assertInvalid(new String[][] {
			{ "u.properties", "name=U\nfoo=1\n", "Unknown field foo" },
			{ "v.properties", "name=V\nadd.Size=1\n", "Unknown parameter Size" },
			{ "w.properties", "name=W\nadd.RAID_SIZE=1\nadd.RAID_SIZE=2\n", "Duplicate field add.RAID_SIZE" },
			{ "x.properties", "name=X\nmul.RAID_SIZE=abc\n", "mul.RAID_SIZE requires a finite number" },
			{ "y.properties", "add.RAID_SIZE=1\n", "Missing preset name" } });
		// Once the name is read, a failure is listed under it.
		assertEquals("U", byFile().get("u.properties").name());
	}

	@Test
	void aNameUsedTwiceMakesBothInvalid() throws IOException {
		// One and ONE differ only in case and count as one name, so both files are invalid.
		// Overwriting then refuses until they are resolved.
		write("One.cfg", "Name = One\nFood = 1\n");
		write("one.properties", "name=ONE\nadd.RAID_SIZE=1\n");
		for (PersonalPresets.Entry entry : store.load())
			assertTrue(entry.error().startsWith("Duplicate name in "), entry.error());
		assertEquals("Resolve the duplicate names before overwriting.",
			assertThrows(IOException.class, () -> store.save("one", "", Map.of(), Map.of(), null)).getMessage());
	}

	@Test
	void saveChecksTheNameAndTooltip() throws IOException {
		write("Taken.cfg", "Name = Other\nFood = 1\n");
		// com1.txt is a reserved device name on Windows. Taken.cfg blocks the file name Taken even
		// though the preset inside it is named Other and is invalid.
		String[][] cases = {
			{ " ", "", "Enter a preset name." },
			{ "a|b", "", "Choose a name that can be used as a filename." },
			{ "com1.txt", "", "Choose a name that can be used as a filename." },
			{ "Fine", "two\nlines", "Enter a single-line tooltip." },
			{ "Taken", "", "Filename already in use." } };
		for (String[] c : cases)
			assertEquals(c[2], assertThrows(IOException.class,
				() -> store.save(c[0], c[1], Map.of("RAID_SIZE", 1.0), Map.of(), null)).getMessage());
	}

	@Test
	void saveWritesValuesThatReadBackAndAsksBeforeReplacing() throws IOException {
		// Values like -0.0, 1e-7 and 1e20 must read back exactly. The name and tooltip are
		// trimmed, so the file is Exact.cfg.
		Map<String, Double> add = Map.of("CIVIC_FOOD", -0.0, "EVENT_ACCIDENT", 1e-7, "RAID_ACCIDENT", 10.0, "RAID_SIZE", -2.5);
		Map<String, Double> mul = Map.of("CIVIC_FOOD", 1.0, "EVENT_ACCIDENT", 0.1, "RAID_ACCIDENT", 1e20, "RAID_SIZE", 3.0);
		assertNull(store.save(" Exact ", " Tip ", add, mul, null));
		PersonalPresets.Entry saved = byFile().get("Exact.cfg");
		assertEquals(new PersonalPresets.Entry(saved.file(), "Exact", "Tip", add, mul, null), saved);
		// The same name in another case is asked about first, and replaces the old file once confirmed.
		PersonalPresets.Entry asked = store.save("exact", "", Map.of("RAID_SIZE", 1.0), Map.of(), null);
		assertEquals(saved, asked);
		assertNull(store.save("exact", "", Map.of("RAID_SIZE", 1.0), Map.of(), asked));
		assertEquals(List.of("exact.cfg"), List.copyOf(byFile().keySet()));
		assertEquals(Map.of("RAID_SIZE", 1.0), byFile().get("exact.cfg").add());
	}

}
