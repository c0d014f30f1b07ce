/*
 * Mirrors the library's MaterialAvailability constant for constant, with toMaterialAvailability
 * returning the library value and toString a class-prefixed name.
 */
package fi.melrarix.reactnativemafywrapper;

import fi.melrarix.mafywrapper.MaterialAvailability;

enum LocalMaterialAvailability {
    None(MaterialAvailability.None),
    Disabled(MaterialAvailability.Disabled),
    Partial(MaterialAvailability.Partial),
    Full(MaterialAvailability.Full);

    private final MaterialAvailability value;

    LocalMaterialAvailability(MaterialAvailability value) {
        this.value = value;
    }

    public MaterialAvailability toMaterialAvailability() {
        return this.value;
    }

    @Override
    public String toString() {
        // None becomes LocalMaterialAvailabilityNone.
        return this.getClass().getSimpleName() + super.toString();
    }
}
