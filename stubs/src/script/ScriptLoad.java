// Stand-in of the game: a script that a world can run, as its data file describes it.
package script;

public final class ScriptLoad {

	public record Script(CharSequence name, CharSequence desc, boolean isSelectable) {
	}

	public final Script script;
	public final String className;
	public final String key;

	ScriptLoad(Script script, String className, String key) {
		this.script = script;
		this.className = className;
		this.key = key;
	}

}
