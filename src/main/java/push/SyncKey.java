/*
 * Holds one SyncTask; without equals, two keys match only by identity.
 */
package push;

public final class SyncKey {
    public final SyncTask task;

    public SyncKey(SyncTask task) {
        this.task = task;
    }
}
