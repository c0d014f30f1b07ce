package fi.melrarix.mafywrapper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * Shows the image of one document, taken from the library that MafyWrapper started.
 */
public class DocumentImageView extends ImageView {
    /**
     * Last id set. A repeated call with the same id keeps the current image without decoding
     * again.
     */
    private String documentId;

    public DocumentImageView(Context context) {
        super(context);
    }

    /**
     * Decodes and shows the document's image when the id changes; with no library or no such
     * document the view is left empty.
     */
    public void setDocumentId(String documentId) {
        if (Strings.areNotEqual(this.documentId, documentId)) {
            this.documentId = documentId;
            MafyLibrary library = MafyWrapper.library();
            // BitmapFactory returns null for bytes it can't decode, which also leaves the view
            // empty.
            ByteBuffer image = library != null && documentId != null ? library.documentImage(documentId) : null;
            // An empty image is no image: the document is unknown or its image isn't there.
            setImageBitmap(image != null && image.hasRemaining()
                    ? BitmapFactory.decodeStream(new ByteBufferInputStream(image)) : null);
        }
    }
}
