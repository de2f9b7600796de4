/*
 * An empty type with no members of its own.
 */
package core;

public class Item {
}
