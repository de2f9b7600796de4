/*
 * An empty marker type, passed with scheduled events and held by DeferredProvider.
 */
package base;

public class Pending {
}
