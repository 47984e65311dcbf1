package com.ixvoro.filemaster.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher's own pages (start page, about page). They set their locale, layout and
 * lifecycle work themselves; this base gives them the AppCompat support they use.
 */
public class BaseCommonActivity extends AppCompatActivity {
}
