// Stand-in of the game's engine: values by key, kept in the order they were first put.
package snake2d.util.sets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class KeyMap<T> {

	private final LinkedHashMap<String, T> map = new LinkedHashMap<>();

	public void put(String key, T value) {
		if (map.putIfAbsent(key, value) != null)
			throw new IllegalArgumentException("Already mapped: " + key);
	}

	public void putReplace(String key, T value) {
		map.put(key, value);
	}

	public T get(String key) {
		return map.get(key);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public T remove(String key) {
		return map.remove(key);
	}

	public void clear() {
		map.clear();
	}

	public int size() {
		return map.size();
	}

	public List<T> all() {
		return new ArrayList<>(map.values());
	}

	public List<String> keys() {
		return new ArrayList<>(map.keySet());
	}

}
