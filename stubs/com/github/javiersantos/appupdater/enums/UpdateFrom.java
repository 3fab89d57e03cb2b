// Stand-in for AppUpdater's UpdateFrom (a library not served here): where updates are looked up.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * Only GOOGLE_PLAY is defined here; the library also offers sources such as GITHUB and AMAZON.
     */
    GOOGLE_PLAY
}
