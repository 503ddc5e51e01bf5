/*
 * Entry point for incoming links. It rewrites the link's scheme and hands it to CallbackRegistry
 * when the app is initialized, or forwards it to MainActivity otherwise, then finishes itself. Any
 * exception along the way opens MainActivity plainly.
 */
package com.ixveto.googleinstaller.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.routes.CallbackRegistry;

public class SchemeActivity extends AppCompatActivity {
    public String jsBridgeUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();

        try {
            Uri uri = startIntent.getData();
            // When launched without data, it just opens MainActivity.
            if (uri == null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                String schemeType = "jsbridge";
                jsBridgeUrl = uri.toString().replaceFirst("^(suplay)", schemeType);
                if (AppConfig.getInstance().isInitialized()) {
                    CallbackRegistry.open(this, jsBridgeUrl);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    // Passes the rewritten link to MainActivity under external_jsbridge.
                    intent.putExtra("external_jsbridge", jsBridgeUrl);
                    startActivity(intent);
                }
            }

            finish();
        } catch (Exception e) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }
}
