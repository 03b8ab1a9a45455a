// Stand-in of the game's paths. The game's data folder is the setting game.data (default
// stubs/data), the player's local folder game.local (default local); both are read at each call.
// Data files are plain JSON, named KEY.json.
package init.paths;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class PATHS {

	public static final class Folder {

		private final Path path;

		Folder(Path path) {
			this.path = path;
		}

		public Path get() {
			return path;
		}

		public Path gets(String key) {
			return path.resolve(key + ".json");
		}

		public boolean exists(String key) {
			return Files.isRegularFile(gets(key));
		}

		/**
		 * The keys of the files here, sorted.
		 */
		public String[] getFiles() {
			if (!Files.isDirectory(path))
				return new String[0];
			try (Stream<Path> files = Files.list(path)) {
				return files.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".json"))
					.map(f -> f.substring(0, f.length() - 5)).sorted().toArray(String[]::new);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

	}

	/**
	 * A data folder's two sides: the texts a player reads and the values the game runs on.
	 */
	public static final class ResFolder {

		public final Folder text;
		public final Folder init;

		ResFolder(Folder text, Folder init) {
			this.text = text;
			this.init = init;
		}

	}

	public static final class Player {

		public ResFolder folder(String name) {
			Path data = Path.of(System.getProperty("game.data", "stubs/data"));
			return new ResFolder(new Folder(data.resolve("text").resolve(name)),
				new Folder(data.resolve("init").resolve(name)));
		}

	}

	public static final class Local {

		public final Folder PROFILE;
		/**
		 * The save root.
		 */
		public final Folder ROOT;

		Local(Path root) {
			PROFILE = new Folder(root.resolve("profile"));
			ROOT = new Folder(root);
		}

	}

	public static Player PLAYER() {
		return new Player();
	}

	public static Local local() {
		return new Local(Path.of(System.getProperty("game.local", "local")));
	}

}
