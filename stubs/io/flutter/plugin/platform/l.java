// Stand-in for the Flutter platform plugin object: d(flag) keeps the flag it was last given.
package io.flutter.plugin.platform;

public class l {
    public Boolean flag;

    public void d(boolean flag) {
        this.flag = flag;
    }
}
