// Stand-in for AppUpdater's Display (a library not served here): how the result is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    /**
     * Only DIALOG is defined here; the library's Display also has SNACKBAR and NOTIFICATION.
     */
    DIALOG
}
