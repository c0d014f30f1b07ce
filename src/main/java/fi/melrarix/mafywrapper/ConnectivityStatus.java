/*
 * Immutable pairing of a ConnectivityLevel with a timeUntilCritical count whose unit is not
 * defined here; toString prints both fields.
 */
package fi.melrarix.mafywrapper;

public final class ConnectivityStatus {
    final ConnectivityLevel level;
    final long timeUntilCritical;

    public ConnectivityStatus(ConnectivityLevel level, long timeUntilCritical) {
        this.level = level;
        this.timeUntilCritical = timeUntilCritical;
    }

    public ConnectivityLevel getLevel() {
        return this.level;
    }

    public long getTimeUntilCritical() {
        return this.timeUntilCritical;
    }

    public String toString() {
        return "ConnectivityStatus{level=" + this.level + ",timeUntilCritical=" + this.timeUntilCritical + "}";
    }
}
