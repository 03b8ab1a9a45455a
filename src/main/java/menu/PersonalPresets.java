/*
 * Reads and writes a player's custom difficulty presets in a folder under the save root. The
 * constructor derives a display label and normalized aliases for every parameter key. readConfig
 * uses them to parse the line-based .cfg format, while read handles .properties files keyed by raw
 * keys. load turns each file into an Entry and records failures and case-insensitive duplicate
 * names as errors rather than throwing. save writes a .cfg under a lock, reads it back to confirm
 * the values, then moves it into place.
 */
package menu;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class PersonalPresets {
	private final Path folder;
	private final Set<String> keys;

	/**
	 * A non-null error marks an unusable preset that is still listed under its file and name;
	 * invalid keeps those two and drops the values.
	 */
	record Entry(Path file, String name, String tooltip, Map<String, Double> add, Map<String, Double> mul, String error) {
		Entry invalid(String error) {
			return new Entry(file, name, "", Map.of(), Map.of(), error);
		}
	}

	/**
	 * Maps each raw key to its label. Iterating in key order keeps keys with the same prefix
	 * together when save writes them.
	 */
	private final Map<String, String> labels = new TreeMap<>();
	/**
	 * Both the normalized full key and the normalized label map back to the raw key.
	 */
	private final Map<String, String> aliases = new HashMap<>();
	private static final String NUMBER = "[+-]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?";
	// Label, then an optional "= addition" and an optional "x multiplier"
	private static final Pattern ROW = Pattern.compile("([\\p{L}\\p{N}_-]+?)\\s*(?:(=)\\s*("+NUMBER+")?\\s*)?(?:[xX]\\s*("+NUMBER+")?)?");
	/**
	 * Ignores underscores, hyphens and case, so "EVENT_ACCIDENT", "event-accident" and
	 * "EventAccident" all give "eventaccident".
	 */
	private static String normalized(String value) {
		return value.replace("_", "").replace("-", "").toLowerCase(java.util.Locale.ROOT);
	}

	private static String words(String value) {
		var builder = new StringBuilder();
		for (var part : value.split("_"))
			if (!part.isEmpty())
				builder.append(Character.toUpperCase(part.charAt(0)))
					.append(part.substring(1).toLowerCase(java.util.Locale.ROOT));
		return builder.toString();
	}

	PersonalPresets(Path saveRoot, Collection<String> keys) {
		this.folder = saveRoot.resolve("presets").resolve("Better Difficulty Presets");
		this.keys = Set.copyOf(keys);
		var shortCounts = new HashMap<String, Integer>();
		for (var key : keys) {
			// For a key without an underscore, indexOf returns -1, so its short label is the whole
			// key.
			shortCounts.merge(normalized(words(key.substring(key.indexOf('_') + 1))), 1, Integer::sum);
			aliases.put(normalized(key), key);
		}
		for (var key : keys) {
			var name = words(key.substring(key.indexOf('_') + 1));
			// A short label falls back to the full form when two keys share it, or when it equals
			// a full key or an earlier label. For example, EVENT_ACCIDENT and RAID_ACCIDENT become
			// EventAccident and RaidAccident.
			if (shortCounts.get(normalized(name)) > 1 || aliases.containsKey(normalized(name)))
				name = words(key);
			labels.put(key, name);
			aliases.put(normalized(name), key);
		}
	}

	Path folder() {
		return folder;
	}

	List<Entry> load() throws IOException {
		if (Files.notExists(folder)) return List.of();
		var entries = new ArrayList<Entry>();
		try (var files = Files.newDirectoryStream(folder, file -> {
			var name = file.getFileName().toString().toLowerCase(java.util.Locale.ROOT);
			return name.endsWith(".properties") || name.endsWith(".cfg");
		})) {
			for (var file : files)
				entries.add(read(file));
		}
		// Failed entries count too, under their file name. If one file is named "Hard" and another
		// "hard", both are marked invalid so neither hides the other.
		var counts = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		for (var entry : entries)
			counts.merge(entry.name, 1, Integer::sum);
		entries.replaceAll(entry -> counts.get(entry.name) > 1
			? entry.invalid("Duplicate name in " + entry.file.getFileName()) : entry);
		entries.sort(Comparator.comparing(Entry::name, String.CASE_INSENSITIVE_ORDER));
		return entries;
	}

	private Entry read(Path file) {
		var fileName = file.getFileName().toString();
		var name = fileName;
		try {
			if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS))
				throw new IOException("Expected a regular file");
			if (Files.size(file) > 2L*1024*1024)
				throw new IOException("File exceeds 2 MiB");
			if (!fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".properties"))
				return readConfig(file);

			// Rejects a repeated key during loading instead of letting the later value win.
			Properties data = new Properties() {
				private static final long serialVersionUID = 1L;

				@Override
				public synchronized Object put(Object key, Object value) {
					if (containsKey(key))
						throw new IllegalArgumentException("Duplicate field " + key);
					return super.put(key, value);
				} };
			try (var reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				data.load(reader);
			}
			var presetName = data.getProperty("name", "").strip();
			if (presetName.isEmpty()) throw new IllegalArgumentException("Missing preset name");
			if (presetName.length() > 80) throw new IllegalArgumentException("Name exceeds 80 characters");
			// From here on, failures report the preset under this name instead of the file name.
			name = presetName;
			if (data.getProperty("tooltip", "").length() > 320)
				throw new IllegalArgumentException("Tooltip exceeds 320 characters");

			var add = new HashMap<String, Double>();
			var mul = new HashMap<String, Double>();
			for (var property : data.stringPropertyNames()) {
				if (property.equals("name") || property.equals("tooltip")) continue;
				boolean multiplier = property.startsWith("mul.");
				if (!multiplier && !property.startsWith("add."))
					throw new IllegalArgumentException("Unknown field " + property);
				// Only exact raw keys are accepted here; labels and aliases belong to the .cfg
				// format.
				var key = property.substring(4);
				if (!keys.contains(key))
					throw new IllegalArgumentException("Unknown parameter " + key);
				double value;
				// Unparsable text becomes NaN so it fails the same finite check as "Infinity".
				try {
					value = Double.parseDouble(data.getProperty(property));
				} catch (NumberFormatException invalid) {
					value = Double.NaN;
				}
				if (!Double.isFinite(value))
					throw new IllegalArgumentException(property + " requires a finite number");
				(multiplier ? mul : add).put(key, value);
			}
			if (add.isEmpty() && mul.isEmpty())
				throw new IllegalArgumentException("No difficulty values");
			return new Entry(file, name, data.getProperty("tooltip", ""), Map.copyOf(add), Map.copyOf(mul), null);
		} catch (IOException | IllegalArgumentException | SecurityException e) {
			return new Entry(file, name, "", Map.of(), Map.of(), e.toString());
		}
	}

	private Entry readConfig(Path file) throws IOException {
		byte[] bytes = Files.readAllBytes(file);
		String text;
		// A UTF-16 byte order mark in either byte order selects UTF-16. Otherwise strict UTF-8 is
		// tried, falling back to windows-1252 when the bytes are invalid.
		if (bytes.length >= 2 && (bytes[0] == (byte)0xff && bytes[1] == (byte)0xfe
			|| bytes[0] == (byte)0xfe && bytes[1] == (byte)0xff)) {
			text = new String(bytes, StandardCharsets.UTF_16);
		} else {
			try {
				text = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
			} catch (java.nio.charset.CharacterCodingException invalidUtf8) {
				text = new String(bytes, java.nio.charset.Charset.forName("windows-1252"));
			}
		}
		var add = new HashMap<String, Double>();
		var mul = new HashMap<String, Double>();
		String name = null;
		String tooltip = null;
		int line = 0;
		// Strips a UTF-8 byte order mark, which the decoder keeps as U+FEFF. Blank and comment
		// lines still count toward line numbers.
		for (var original : text.replaceFirst("^\\uFEFF", "").split("\\R")) {
			++line;
			var row = original.strip();
			if (row.isEmpty() || row.startsWith("#")) continue;
			if (row.length() > 4096) throw new IOException("Setting too long on line " + line);
			var metadata = row.split("\\s*=\\s*", 2);
			if (metadata.length == 2 && metadata[0].equalsIgnoreCase("Name")) {
				if (name != null) throw new IOException("Duplicate Name on line " + line);
				name = metadata[1];
				continue;
			}
			if (metadata.length == 2 && metadata[0].equalsIgnoreCase("Tooltip")) {
				if (tooltip != null) throw new IOException("Duplicate Tooltip on line " + line);
				tooltip = metadata[1];
				continue;
			}
			// The lazy label takes the shortest prefix that lets the whole row match. "Accident =
			// 0x1" gives addition 0 and multiplier 1, while "Accident x10" gives only a
			// multiplier.
			var match = ROW.matcher(row);
			if (!match.matches()) throw new IOException("Invalid setting on line " + line);
			var key = aliases.get(normalized(match.group(1)));
			if (key == null) throw new IOException("Unknown setting on line " + line + ": " + match.group(1));
			// A label with no numbers, such as "Accident =", changes nothing.
			if (match.group(3) == null && match.group(4) == null) continue;
			putValue(add, key, match.group(3), line);
			putValue(mul, key, match.group(4), line);
		}
		if (name == null || name.isBlank() || name.length() > 80)
			throw new IOException("Enter a name of 1 to 80 characters");
		var fileName = file.getFileName().toString();
		// Only real .cfg files must match their name; the saving-*.tmp file that save reads back
		// skips this check.
		if (fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".cfg")
			&& !fileName.equalsIgnoreCase(name + ".cfg"))
			throw new IOException("Name must match the filename: " + fileName);
		if (tooltip != null && tooltip.length() > 320)
			throw new IOException("Tooltip exceeds 320 characters");
		if (add.isEmpty() && mul.isEmpty()) throw new IOException("No difficulty values");
		return new Entry(file, name, tooltip == null ? "" : tooltip, Map.copyOf(add), Map.copyOf(mul), null);
	}

	private static void putValue(Map<String, Double> values, String key, String value, int line)
		throws IOException {
		// Text matching NUMBER always parses, but 1e999 gives infinity and is rejected. A second
		// value for the same key and side also fails, even when written under another alias.
		if (value == null) return;
		double number = Double.parseDouble(value);
		if (!Double.isFinite(number)) throw new IOException("Expected a finite number on line " + line);
		if (values.putIfAbsent(key, number) != null)
			throw new IOException("Duplicate value on line " + line);
	}

	private static String decimal(double value) {
		// BigDecimal drops the sign of -0.0, so it is written by hand. Otherwise 10.0 becomes "10"
		// and 1e-7 becomes "0.0000001", plain forms that NUMBER reads back.
		if (Double.doubleToRawLongBits(value) == Double.doubleToRawLongBits(-0.0)) return "-0";
		return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	// Returns the existing preset that would be replaced without confirmation, or null once saved
	Entry save(String name, String tooltip, Map<String, Double> add, Map<String, Double> mul,
		Entry overwrite) throws IOException {
		String target = name.strip();
		if (target.isEmpty()) throw new IOException("Enter a preset name.");
		Files.createDirectories(folder);
		// The lock spans loading, checking and writing, so concurrent saves from other processes
		// wait. load skips the lock file and temporary files because of their extensions.
		try (var lock = FileChannel.open(folder.resolve(".save.lock"), StandardOpenOption.CREATE,
			StandardOpenOption.WRITE); var fileLock = lock.lock()) {
			var duplicates = load().stream().filter(entry -> entry.name.equalsIgnoreCase(target)).toList();
			if (duplicates.size() > 1)
				throw new IOException("Resolve the duplicate names before overwriting.");
			var existing = duplicates.isEmpty() ? null : duplicates.get(0);
			// Entries compare by value, so a confirmed conflict counts only if the file still
			// reads the same. Otherwise the fresh entry is returned for a new confirmation.
			if (existing != null && !existing.equals(overwrite)) return existing;
			// Rejects names Windows cannot use as file names: reserved and control characters, a
			// trailing dot, and device names such as NUL or COM1, with or without an extension.
			if (target.length() > 80 || target.endsWith(".")
				|| target.matches(".*[<>:\"/\\\\|?*\\p{Cntrl}].*")
				|| target.matches("(?i)(CON|PRN|AUX|NUL|COM[1-9\u00b9\u00b2\u00b3]|LPT[1-9\u00b9\u00b2\u00b3])(?:\\..*)?"))
				throw new IOException("Choose a name that can be used as a filename.");
			if (tooltip.lines().count() > 1 || tooltip.contains("\n") || tooltip.contains("\r"))
				throw new IOException("Enter a single-line tooltip.");
			var target_file = folder.resolve(target + ".cfg");
			// When the existing preset lives in another file, such as a .properties one, that file
			// is deleted only after the new one is in place.
			boolean replace_file = existing != null && Files.exists(target_file) && Files.isSameFile(
				existing.file, target_file);
			if (!replace_file && Files.exists(target_file, LinkOption.NOFOLLOW_LINKS))
				throw new IOException("Filename already in use.");

			var content = new StringBuilder(
				"# Label = addition x multiplier. Omit either value to keep its current setting.\n"
					+ "# Accident = 0x1 sets both. Accident x10 sets only the multiplier.\n"
					+ "# Labels ignore case, underscores and hyphens. Lines starting with # are comments.\n")
				.append("Name = ").append(target).append("\nTooltip = ").append(tooltip).append('\n');
			String previous = null;
			for (var label : labels.entrySet()) {
				var key = label.getKey();
				var addition = add.get(key);
				var multiplier = mul.get(key);
				if (addition == null && multiplier == null) continue;
				// A group heading is written whenever the prefix before the first underscore
				// changes.
				var group = key.split("_", 2)[0];
				if (!group.equals(previous))
					content.append("\n# ").append(words(group)).append('\n');
				previous = group;
				// Rows look like "Label = 0x1", "Label = 0" or "Label = x10"; ROW accepts the "="
				// with no addition after it.
				content.append(label.getValue()).append(" = ");
				if (addition != null) content.append(decimal(addition));
				if (multiplier != null) content.append('x').append(decimal(multiplier));
				content.append('\n');
			}

			var temporary = Files.createTempFile(folder, "saving-", ".tmp");
			try {
				Files.writeString(temporary, content);
				// Read the written file back to make sure every value survives the round trip
				var saved = readConfig(temporary);
				// Values for keys without a label are never written, and reading strips the
				// tooltip. A mismatch from either fails here, before any real file changes.
				if (!saved.add.equals(add) || !saved.mul.equals(mul)
					|| !saved.tooltip.equals(tooltip.strip()))
					throw new IOException("Could not preserve all preset values.");
				Files.move(temporary, target_file, StandardCopyOption.ATOMIC_MOVE,
					StandardCopyOption.REPLACE_EXISTING);
				if (existing != null && !replace_file) {
					try {
						Files.delete(existing.file);
					} catch (IOException cleanup) {
						Files.delete(target_file);
						throw cleanup;
					}
				}
				return null;
			} finally {
				Files.deleteIfExists(temporary);
			}
		}
	}
}
