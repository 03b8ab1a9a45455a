// Stand-in of the game's engine: there is no desktop here, so it prints the folder it would open.
package snake2d.util.file;

public final class FileManager {

	public static void openDesctop(String path) {
		System.out.println("Opened on the desktop: " + path);
	}

}
