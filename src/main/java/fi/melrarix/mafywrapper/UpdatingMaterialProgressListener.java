/*
 * Callback type that receives progress as a done count and a total count.
 */
package fi.melrarix.mafywrapper;

public abstract class UpdatingMaterialProgressListener {

    public abstract void updatingMaterialProgress(int doneCount, int totalCount);
}
