package com.eltavel.fitup.login.activity;

/**
 * The quick setup of the builds whose R.string.app_quick_type is not 0; the same form.
 */
public class QuickSetupActivity2 extends QuickSetupActivity {
}
