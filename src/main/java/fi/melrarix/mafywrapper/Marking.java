package fi.melrarix.mafywrapper;

/**
 * A point marked on a document by the user.
 */
public final class Marking {
    /**
     * The coordinates are not checked. The feedback test sends x 0.25 and y 2, and both are
     * written out unchanged.
     */
    final double x;
    final double y;

    public Marking(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public String toString() {
        return "Marking{x=" + this.x + ",y=" + this.y + "}";
    }
}
