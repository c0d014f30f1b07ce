/*
 * Exposes the library's DocumentImageView to React Native as the native component DocumentImage;
 * React creates one view per component instance and forwards the documentId prop to it.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import fi.melrarix.mafywrapper.DocumentImageView;

import javax.annotation.Nonnull;

public class DocumentImageViewManager extends SimpleViewManager<DocumentImageView> {
    private static final String REACT_CLASS = "DocumentImage";

    @Nonnull
    @Override
    protected DocumentImageView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new DocumentImageView(reactContext);
    }

    /**
     * Runs whenever the documentId prop changes; a removed prop arrives as null.
     */
    @ReactProp(name = "documentId")
    public void setDocumentId(DocumentImageView view, String documentId) {
        view.setDocumentId(documentId);
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
