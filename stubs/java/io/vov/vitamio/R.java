// Stand-in for the resource class of the Vitamio player library (io.vov.vitamio): the one color
// the app uses, mapped to the platform's transparent color.
package io.vov.vitamio;

public final class R {

    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
