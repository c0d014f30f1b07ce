/*
 * Immutable holder for a comment, a set of reasons, point markings and an assessment, all about
 * one material id.
 */
package fi.melrarix.mafywrapper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Feedback on one piece of material; the reason set and marking list are kept by reference.
 */
public final class Feedback {
    final String materialId;
    final String comment;
    /**
     * The getters return these same collections, so a change made through one getter is seen by
     * every holder of this Feedback.
     */
    final HashSet<Reason> reasons;
    final ArrayList<Marking> markings;
    /**
     * Stored as a float with no range check.
     */
    final float assessment;

    public Feedback(String materialId, String comment, HashSet<Reason> reasons, ArrayList<Marking> markings, float assessment) {
        this.materialId = materialId;
        this.comment = comment;
        this.reasons = reasons;
        this.markings = markings;
        this.assessment = assessment;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public String getComment() {
        return this.comment;
    }

    public HashSet<Reason> getReasons() {
        return this.reasons;
    }

    public ArrayList<Marking> getMarkings() {
        return this.markings;
    }

    public float getAssessment() {
        return this.assessment;
    }

    public String toString() {
        return "Feedback{materialId=" + this.materialId + ",comment=" + this.comment + ",reasons=" + this.reasons + ",markings=" + this.markings + ",assessment=" + this.assessment + "}";
    }
}
