/*
 * A no-argument callback run through fire.
 */
package hooks;

public interface Hook {
    void fire();
}
