// Stand-in of the game's engine: a point on the screen.
package snake2d.util.datatypes;

public interface COORDINATE {

	int x();

	int y();

}
