// Stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves:
// a loaded splash ad. Once on screen it reports its show, then time over after 5 s unless its
// skip text was tapped first (skip); a tap elsewhere on it reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private static final long SHOW_MS = 5000;
    private final Context context;
    private View splashView;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (splashView == null) {
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setOnClickListener(v -> end(true));
            splashView = TTAdNative.placeholder(context, skip, () -> {
                if (listener != null) {
                    listener.onAdShow(splashView, getInteractionType());
                }
                splashView.postDelayed(() -> end(false), SHOW_MS);
            });
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
        }
        return splashView;
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder opens nothing and downloads nothing. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** Kept for the SDK's API; the placeholder downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
