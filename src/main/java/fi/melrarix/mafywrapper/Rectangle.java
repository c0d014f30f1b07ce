/*
 * Immutable rectangle given by its left and top edges plus its width and height, used as a
 * DocumentLink hotspot.
 */
package fi.melrarix.mafywrapper;

/**
 * Area of a document, for example a link's hotspot.
 */
public final class Rectangle {
    final double left;
    final double top;
    /**
     * Width and height are stored as given; a negative value is not rejected.
     */
    final double width;
    final double height;

    public Rectangle(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public double getLeft() {
        return this.left;
    }

    public double getTop() {
        return this.top;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public String toString() {
        return "Rectangle{left=" + this.left + ",top=" + this.top + ",width=" + this.width + ",height=" + this.height + "}";
    }
}
