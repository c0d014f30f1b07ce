/*
 * Immutable value holding a course caption, a name, a byte subject code and an end date, the date
 * kept as a plain String rather than a Date.
 */
package fi.melrarix.mafywrapper;

public final class CourseAccess {
    final String caption;
    final String endDate;
    final String name;
    final byte subject;

    /**
     * Argument order is caption, name, subject, endDate, which differs from the field declaration
     * order.
     */
    public CourseAccess(String caption, String name, byte subject, String endDate) {
        this.caption = caption;
        this.name = name;
        this.subject = subject;
        this.endDate = endDate;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    public byte getSubject() {
        return this.subject;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String toString() {
        return "CourseAccess{caption=" + this.caption + ",name=" + this.name + ",subject=" + this.subject + ",endDate=" + this.endDate + "}";
    }
}
