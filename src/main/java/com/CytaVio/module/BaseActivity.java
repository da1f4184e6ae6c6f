package com.CytaVio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.CytaVio.utils.PermissionsUtil;

/**
 * Host of the SDK's own screens: shows getContentViewId() and adds fragments with the tag the
 * hosts look them up by.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentViewId runs during this call, before any subclass onCreate code, so it must
        // not rely on subclass fields.
        setContentView(getContentViewId());
    }

    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit is asynchronous, so the tag lookup finds the fragment only after the transaction
        // runs.
        fragmentManager.beginTransaction().add(frameId, fragment, BackBaseFragment.tagOf(fragment)).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtil receives the result together with this activity.
        PermissionsUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
