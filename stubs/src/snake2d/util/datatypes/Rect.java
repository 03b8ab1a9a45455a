// Stand-in of the game's engine: the rectangle that is the body of everything on screen. x2 and y2
// lie just outside it.
package snake2d.util.datatypes;

public class Rect {

	private int x1, y1, width, height;

	public Rect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int x1() {
		return x1;
	}

	public int y1() {
		return y1;
	}

	public int x2() {
		return x1 + width;
	}

	public int y2() {
		return y1 + height;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public int cY() {
		return y1 + height / 2;
	}

	public Rect moveX1Y1(int x, int y) {
		x1 = x;
		y1 = y;
		return this;
	}

	public Rect setWidth(int width) {
		this.width = width;
		return this;
	}

	public Rect setHeight(int height) {
		this.height = height;
		return this;
	}

	public boolean holds(COORDINATE c) {
		return c.x() >= x1 && c.x() < x2() && c.y() >= y1 && c.y() < y2();
	}

}
