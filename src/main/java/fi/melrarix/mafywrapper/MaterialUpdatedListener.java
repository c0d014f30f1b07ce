package fi.melrarix.mafywrapper;

/**
 * Callbacks receiving the name of each piece of material that was updated on the device.
 */
public abstract class MaterialUpdatedListener {
    /**
     * There is one callback per kind of material, and a subclass must implement all four.
     */
    public abstract void courseUpdated(String courseName);

    public abstract void exerciseUpdated(String exerciseName);

    public abstract void documentUpdated(String documentName);

    public abstract void videoUpdated(String videoName);
}
