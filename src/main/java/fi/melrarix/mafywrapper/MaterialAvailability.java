package fi.melrarix.mafywrapper;

/**
 * How much of a course's material is on the device; Disabled means the user turned the course off.
 */
public enum MaterialAvailability {

    None,
    /**
     * Disabled is reported instead of an amount, whatever material is stored.
     */
    Disabled,
    Partial,
    Full;

}
