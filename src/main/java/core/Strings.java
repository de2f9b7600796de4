/*
 * Joins a string and an int, as concat("App ", 3) giving "App 3".
 */
package core;

public final class Strings {
    public static String concat(String text, int value) {
        return text + value;
    }
}
