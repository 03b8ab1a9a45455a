// Stand-in of the game's engine: a plain point, such as the mouse or a text's size.
package snake2d.util.datatypes;

public record Coo(int x, int y) implements COORDINATE {
}
