/*
 * Abstract callback with a single no-argument notification method.
 */
package fi.melrarix.mafywrapper;

public abstract class CoursePrivilegesUpdatedListener {
    public abstract void coursePrivilegesUpdated();
}
