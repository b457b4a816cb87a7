/*
 * Shows the same splash layout and black bar style as the main splash screen, but makes no network
 * request and does no routing.
 */
package com.app.dfjy.std.splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ImmersionBarUtils;

public class SplashAliasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ImmersionBarUtils.setNoBarBlack(this);
    }

}
