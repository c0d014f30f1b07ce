/*
 * Holds one day's hours, split into current-subject hours and hours in total, with getters and a
 * field-by-field toString.
 */
package fi.melrarix.mafywrapper;

import java.util.Date;

public final class WorkHours {
    
    /**
     * The Date is stored and returned as the same mutable object, so changing it elsewhere also
     * changes this record.
     */
    final Date day;
    final float currentSubjectHours;
    final float allHours;
    public WorkHours(
            Date day,
            float currentSubjectHours,
            float allHours) {
        this.day = day;
        this.currentSubjectHours = currentSubjectHours;
        this.allHours = allHours;
    }
    
    public Date getDay() {
        return day;
    }
    
    public float getCurrentSubjectHours() {
        return currentSubjectHours;
    }
    
    public float getAllHours() {
        return allHours;
    }

    @Override
    public String toString() {
        return "WorkHours{" +
                "day=" + day +
                "," + "currentSubjectHours=" + currentSubjectHours +
                "," + "allHours=" + allHours +
        "}";
    }

}
