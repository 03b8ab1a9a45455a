// Stand-in of the game's engine: what a click does.
package snake2d.util.misc;

public interface ACTION {

	void exec();

}
