package fi.melrarix.mafywrapper;

/**
 * A link from an area of a document to its target.
 */
public final class DocumentLink {
    /**
     * The hotspot is shared, not copied; Rectangle has only final fields.
     */
    final String target;
    final Rectangle hotspot;

    public DocumentLink(String target, Rectangle hotspot) {
        this.target = target;
        this.hotspot = hotspot;
    }

    public String getTarget() {
        return this.target;
    }

    public Rectangle getHotspot() {
        return this.hotspot;
    }

    public String toString() {
        return "DocumentLink{target=" + this.target + ",hotspot=" + this.hotspot + "}";
    }
}
