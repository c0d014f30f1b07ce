/*
 * Mirrors the library connectivity levels in a fixed order, and Session.connectivityStatus sends
 * that order's ordinals to JavaScript, from Normal as 0 to Critical as 3.
 */
package fi.melrarix.reactnativemafywrapper;

import fi.melrarix.mafywrapper.ConnectivityLevel;

enum UserConnectivityLevel {

    Normal(ConnectivityLevel.Normal),
    Notice(ConnectivityLevel.Notice),
    Warning(ConnectivityLevel.Warning),
    Critical(ConnectivityLevel.Critical);

    private final ConnectivityLevel value;

    UserConnectivityLevel(ConnectivityLevel value) {
        this.value = value;
    }

    public ConnectivityLevel toConnectivityLevel() {
        return this.value;
    }

    @Override
    public String toString() {
        // Prefixes the class name, so Critical prints as UserConnectivityLevelCritical; valueOf
        // still matches the bare constant name.
        return this.getClass().getSimpleName() + super.toString();
    }
}
