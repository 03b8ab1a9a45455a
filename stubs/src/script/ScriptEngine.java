// Stand-in of the game: its scripts are the files of the data folder's init/script, each with
// CLASS, NAME, DESC and SELECTABLE.
package script;

import java.util.ArrayList;
import java.util.List;

import init.paths.PATHS;
import snake2d.util.file.Json;

public final class ScriptEngine {

	public static List<ScriptLoad> getAll() {
		PATHS.Folder folder = PATHS.PLAYER().folder("script").init;
		List<ScriptLoad> all = new ArrayList<>();
		for (String key : folder.getFiles()) {
			Json json = new Json(folder.gets(key));
			ScriptLoad.Script script = new ScriptLoad.Script(json.text("NAME"),
				json.has("DESC") ? json.text("DESC") : "", json.has("SELECTABLE") && json.value("SELECTABLE").equals("true"));
			all.add(new ScriptLoad(script, json.text("CLASS"), key));
		}
		return all;
	}

}
