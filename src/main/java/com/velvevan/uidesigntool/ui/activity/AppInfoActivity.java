/*
 * Shows the installed version name and offers two buttons. One opens a mail app addressed to
 * ReleaseProperty.MAIL_ADDRESS through ACTION_SENDTO, and the other opens
 * ReleaseProperty.GOOGLE_PLAY_DEV_URL through ACTION_VIEW. The action bar's up arrow closes the
 * screen.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ReleaseProperty;
import com.velvevan.util.AppUtils;

/**
 * App info: the version, the contact address and the developer page.
 */
public class AppInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        // This must run before getSupportActionBar, which returns null until a toolbar has been
        // set as the action bar.
        setToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView version = (TextView) findViewById(R.id.app_info_version);
        // When the package info cannot be read, AppUtils gives an empty string, so the formatted
        // text shows no version.
        version.setText(getString(R.string.app_info_version, AppUtils.getVersionName(this)));
        findViewById(R.id.app_info_btn_mail).setOnClickListener(this);
        findViewById(R.id.app_info_btn_dev).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this activity, returning to whichever screen started it, rather
        // than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_info_btn_mail) {
            // The address string must be a mailto-style URI for ACTION_SENDTO to reach a mail app.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(ReleaseProperty.MAIL_ADDRESS)));
        } else if (v.getId() == R.id.app_info_btn_dev) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ReleaseProperty.GOOGLE_PLAY_DEV_URL)));
        }
    }
}
