/*
 * Immutable value describing a document by its id, its integer width and height, and its list of
 * DocumentLink entries.
 */
package fi.melrarix.mafywrapper;

import java.util.ArrayList;

public final class DocumentDescriptor {
    final String documentId;
    final int height;
    final ArrayList<DocumentLink> links;
    final int width;

    /**
     * The links list is stored by reference, so later changes to the caller's list show through
     * getLinks and toString.
     */
    public DocumentDescriptor(String documentId, int width, int height, ArrayList<DocumentLink> links) {
        this.documentId = documentId;
        this.width = width;
        this.height = height;
        this.links = links;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Returns the stored list itself, which means callers can change its contents even though the
     * field is final.
     */
    public ArrayList<DocumentLink> getLinks() {
        return this.links;
    }

    public String toString() {
        return "DocumentDescriptor{documentId=" + this.documentId + ",width=" + this.width + ",height=" + this.height + ",links=" + this.links + "}";
    }
}
