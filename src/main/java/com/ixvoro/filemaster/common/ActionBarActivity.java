package com.ixvoro.filemaster.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with an action bar and options menu (the home screen's chain). AppCompat
 * gives it supportInvalidateOptionsMenu and the permission result callback.
 */
public class ActionBarActivity extends AppCompatActivity {
}
