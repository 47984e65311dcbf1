package com.pririvo.mvp.ui.toolkit.appmanager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app manager page. UnInstallService only asks whether it is open (through its class), to
 * keep its uninstall prompt away while the user manages apps here.
 */
public class AppManagerActivity extends AppCompatActivity {
}
