/*
 * Abstract callback with a single no-argument notification method.
 */
package fi.melrarix.mafywrapper;

public abstract class DisabledCoursesUpdatedListener {
    public abstract void disabledCoursesUpdated();
}
