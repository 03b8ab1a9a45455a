// Stand-in of the game's engine: one of the game's data files. Here they are plain JSON, read by
// org.json.
package snake2d.util.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

public class Json {

	private final JSONObject object;

	public Json(Path file) {
		try {
			object = new JSONObject(Files.readString(file));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Json(JSONObject object) {
		this.object = object;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	public Json json(String key) {
		return new Json(object.getJSONObject(key));
	}

	public String text(String key) {
		return object.getString(key);
	}

	/**
	 * The value as it is written, a number or a word.
	 */
	public String value(String key) {
		return String.valueOf(object.get(key));
	}

	public String[] keys() {
		return object.keySet().stream().sorted().toArray(String[]::new);
	}

}
