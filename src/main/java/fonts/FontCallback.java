/*
 * Receives a typeface through onLoaded once it has loaded.
 */
package fonts;

import android.graphics.Typeface;

public interface FontCallback {
    void onLoaded(Typeface typeface);
}
