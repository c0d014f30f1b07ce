/*
 * String equality that tolerates null: two nulls are equal, and null against non-null is not.
 */
package fi.melrarix.mafywrapper;

final class Strings {
    
    static boolean areEqual(String s1, String s2) {
        // A null s1 with a non-null s2 falls through to false, and equals handles a null s2.
        if ((s1 == null && s2 == null)
            || (s1 != null && s1.equals(s2))) {
            return true;
        } else {
            return false;
        }
    }

    static boolean areNotEqual(String s1, String s2) {
        return !areEqual(s1, s2);
    }
    
}
