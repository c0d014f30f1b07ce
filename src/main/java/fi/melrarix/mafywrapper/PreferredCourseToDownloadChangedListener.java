package fi.melrarix.mafywrapper;

/**
 * Callback receiving the course name each time the preferred course to download changes.
 */
public abstract class PreferredCourseToDownloadChangedListener {
    /**
     * Receives the newly preferred course, not the previous one.
     */
    public abstract void preferredCourseToDownloadChanged(String course);
}
