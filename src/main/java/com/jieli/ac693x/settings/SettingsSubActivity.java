/*
 * Starts a settings page for a result and hosts it. startSubSettings packs the page name and
 * argument bundle into the intent. onCreate then maps the name to a fragment, gives it the bundle
 * and places it in the container.
 */
package com.jieli.ac693x.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jieli.ac693x.connect.HistoryDeviceFragment;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.component.base.Jl_BaseActivity;

/**
 * Hosts one settings page, named by its fragment's simple class name, with the caller's bundle as
 * its arguments. The page sets the result that the caller gets back under its request code.
 */
public class SettingsSubActivity extends Jl_BaseActivity {
    private static final String KEY_FRAGMENT_NAME = "fragment_name";
    private static final String KEY_FRAGMENT_ARGS = "fragment_args";

    public static void startSubSettings(Activity activity, int requestCode, String fragmentName, Bundle args) {
        Intent intent = new Intent(activity, SettingsSubActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_FRAGMENT_ARGS, args);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sub);
        UIHelper.updateTopBar(this, getString(R.string.settings_sub_title), R.mipmap.ic_back, v -> onBackPressed(), -1, null);
        // After a recreation the fragment manager has already restored the page, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return;
        Fragment fragment = null;
        // Only HistoryDeviceFragment's name is known. Any other or missing name closes the
        // activity at once, which leaves the caller the default cancelled result.
        if (HistoryDeviceFragment.class.getSimpleName().equals(getIntent().getStringExtra(KEY_FRAGMENT_NAME))) {
            fragment = new HistoryDeviceFragment();
        }
        if (fragment == null) {
            finish();
            return;
        }
        // A null bundle passes through as null arguments.
        fragment.setArguments(getIntent().getBundleExtra(KEY_FRAGMENT_ARGS));
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_sub_container, fragment).commit();
    }
}
