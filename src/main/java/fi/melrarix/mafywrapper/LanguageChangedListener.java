package fi.melrarix.mafywrapper;

/**
 * Callback receiving the new language each time it changes.
 */
public abstract class LanguageChangedListener {
    /**
     * Receives only the new language, not the one before it.
     */
    public abstract void languageChanged(String language);
}
