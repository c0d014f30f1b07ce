package fi.melrarix.mafywrapper;

import java.util.Date;

/**
 * Course progress at one point in time; the Date is kept by reference.
 */
public final class ProgressPoint {
    /**
     * Date is mutable and stored by reference, so changing the caller's Date moves this point too.
     */
    final Date dateTime;
    final float progress;

    public ProgressPoint(Date dateTime, float progress) {
        this.dateTime = dateTime;
        this.progress = progress;
    }

    public Date getDateTime() {
        return this.dateTime;
    }

    public float getProgress() {
        return this.progress;
    }

    public String toString() {
        return "ProgressPoint{dateTime=" + this.dateTime + ",progress=" + this.progress + "}";
    }
}
