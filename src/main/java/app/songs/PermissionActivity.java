/*
 * Base activity that checks a set of runtime permissions and either requests them at once or first
 * shows a snackbar explaining why. Once all of them are granted, it calls the subclass's
 * onPermissionGranted with the caller's code, either straight away or from the permission result
 * callback. permissionCodes is created in onCreate, so onCreate must run before ensurePermissions.
 */
package app.songs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public abstract class PermissionActivity extends AppCompatActivity {

    public SparseIntArray permissionCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionCodes = new SparseIntArray();
    }

    // Returns false only while the rationale snackbar waits for the user.
    public boolean ensurePermissions(final String[] permissions, int message, final int callbackCode) {
        permissionCodes.put(callbackCode, message);
        boolean handled = true;
        int enabledCounter = 0, showSnackBar = 0;
        for (String permission : permissions) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when
            // every permission is granted; two denied permissions give -2.
            enabledCounter += ContextCompat.checkSelfPermission(this, permission);
            // showSnackBar becomes 1 as soon as any permission wants a rationale and stays 1 for
            // the rest of the loop.
            if (showSnackBar == 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                showSnackBar = 0;
            else showSnackBar = 1;
        }

        if (enabledCounter != PackageManager.PERMISSION_GRANTED)
            if (showSnackBar != 0) {
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(PermissionActivity.this, permissions, callbackCode);
                    }
                });
                snackbar.show();
                handled = false;
            } else ActivityCompat.requestPermissions(this, permissions, callbackCode);
        else onPermissionGranted(callbackCode);
        return handled;
    }

    public abstract void onPermissionGranted(int callbackCode);


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int sum = 0;
        for (int value : grantResults)
            sum += value;

        // Empty results, as when the request is cancelled, and any denial, which adds -1 to the
        // sum, call nothing.
        if (grantResults.length > 0 && sum == 0) onPermissionGranted(requestCode);
    }
}
