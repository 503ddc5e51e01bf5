/*
 * Concrete BaseActivity that does no extra setup and keeps the swipe-back gesture turned off.
 */
package com.ixveto.googleinstaller.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class BaseDialogActivity extends BaseActivity {
    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }
}
