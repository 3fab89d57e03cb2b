// Stand-in for AppUpdater (a library not served here, whose look-up needs the app store): it
// cannot reach the store, so it finds no version newer than the installed one and, when told to
// show that, says so in a dialog with the installed version.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    private final Context context;

    /**
     * This is null until set, where the library defaults to GOOGLE_PLAY; the message then reads
     * null.
     */
    private UpdateFrom updateFrom;

    /**
     * This is null until set, where the library defaults to DIALOG, so start shows nothing unless
     * setDisplay is called.
     */
    private Display display;

    private boolean cancelable = true;

    private boolean showAppUpdated;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setButtonDoNotShow(String text) {
        // The button belongs to the dialog offering a newer version, which this stand-in never
        // finds.
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showAppUpdated(boolean showAppUpdated) {
        this.showAppUpdated = showAppUpdated;
    }

    public void start() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (showAppUpdated && display == Display.DIALOG) {
            new AlertDialog.Builder(context)
                    .setTitle("No update available")
                    .setMessage("Version " + installed + " is the latest found on " + updateFrom + ".")
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
