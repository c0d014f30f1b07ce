/*
 * Immutable value with six exercise properties, set once by the constructor, read through getters
 * and all printed by toString.
 */
package fi.melrarix.mafywrapper;

/**
 * Immutable description of one exercise; a negative subject means there is no such exercise.
 */
public final class Exercise {
    /**
     * Stored as given; the constructor checks no field, so a negative subject passes through
     * unchanged.
     */
    final int difficulty;
    final int numReviews;
    /**
     * Held in a byte, so the value runs from -128 to 127.
     */
    final byte numSubpoints;
    final byte subject;
    final String targetSkillElement;
    final float workload;

    public Exercise(int difficulty, int numReviews, byte numSubpoints, byte subject, String targetSkillElement, float workload) {
        this.difficulty = difficulty;
        this.numReviews = numReviews;
        this.numSubpoints = numSubpoints;
        this.subject = subject;
        this.targetSkillElement = targetSkillElement;
        this.workload = workload;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public int getNumReviews() {
        return this.numReviews;
    }

    public byte getNumSubpoints() {
        return this.numSubpoints;
    }

    public byte getSubject() {
        return this.subject;
    }

    public String getTargetSkillElement() {
        return this.targetSkillElement;
    }

    public float getWorkload() {
        return this.workload;
    }

    public String toString() {
        return "Exercise{difficulty=" + this.difficulty + ",numReviews=" + this.numReviews + ",numSubpoints=" + this.numSubpoints + ",subject=" + this.subject + ",targetSkillElement=" + this.targetSkillElement + ",workload=" + this.workload + "}";
    }
}
