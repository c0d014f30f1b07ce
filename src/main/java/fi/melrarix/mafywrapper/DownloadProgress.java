/*
 * Immutable value for one course's download state, set once by the constructor, read through
 * getters and printed by toString.
 */
package fi.melrarix.mafywrapper;

/**
 * How much of a course's content has been downloaded.
 */
public final class DownloadProgress {
    final String courseName;
    /**
     * No check ties the counts together: contentDownloaded is not bounded by totalContent, and
     * neither count is kept non-negative.
     */
    final int contentDownloaded;
    final int totalContent;

    public DownloadProgress(String courseName, int contentDownloaded, int totalContent) {
        this.courseName = courseName;
        this.contentDownloaded = contentDownloaded;
        this.totalContent = totalContent;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public int getContentDownloaded() {
        return this.contentDownloaded;
    }

    public int getTotalContent() {
        return this.totalContent;
    }

    public String toString() {
        return "DownloadProgress{courseName=" + this.courseName + ",contentDownloaded=" + this.contentDownloaded + ",totalContent=" + this.totalContent + "}";
    }
}
