/*
 * Inflates the contact screen's layout when it is created; it keeps no state and handles no input.
 */
package com.cyteto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the contact address, R.string.email_id.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_us);
    }
}
