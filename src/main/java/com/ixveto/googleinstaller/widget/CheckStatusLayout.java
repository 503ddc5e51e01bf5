/*
 * Shows one app's row: its name plus either a status text or a circular download progress, updated
 * from AppStatusEvent messages delivered on the main thread through EventController. The row
 * subscribes during construction, again on attach if it is not subscribed, and unsubscribes on
 * detach. Events are matched on packageName, so setPackageName must be called before any status
 * appears; until then every event is ignored. In layout preview the row shows both status text and
 * progress and never subscribes.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckStatusLayout extends FrameLayout {
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_change_status)
    TextView tvCheckStatus;
    @BindView(R.id.progress_download)
    CircleProgressBar progressDownload;

    private String appName;
    private String packageName;

    public CheckStatusLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }


    public CheckStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Swaps the status text for the progress ring; used only for Downloading events.
     */
    private void showProgress(int progress) {
        tvCheckStatus.setVisibility(View.GONE);
        progressDownload.setVisibility(View.VISIBLE);
        progressDownload.setProgress(progress);
    }

    private void initView(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_check_status, this, true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckStatusLayout);
            // Without attrs, appName stays null until setAppName.
            appName = typedArray.getString(R.styleable.CheckStatusLayout_appName);
            typedArray.recycle();
        }
        ButterKnife.bind(this);
        // Both this layout and the inflated root take full width and wrap their content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The progress ring starts hidden until a Downloading event arrives.
        progressDownload.setVisibility(INVISIBLE);
        // The name shown is fixed here; setAppName later changes only the field, not this text.
        tvAppName.setText(appName);
        // In edit mode both status and progress are shown for preview, and the return skips event
        // registration.
        if (isInEditMode()) {
            tvAppName.setText(appName);
            tvCheckStatus.setVisibility(VISIBLE);
            progressDownload.setVisibility(VISIBLE);
            return;
        }
        if (!EventController.isRegistered(this)) {
            EventController.registerView(this);
        }

    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; the first registration is in initView, so the check's
        // events posted before the row is attached arrive too.
        if (!isInEditMode() && !EventController.isRegistered(this)) {
            EventController.registerView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventController.unregisterView(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(AppStatusEvent event) {
        // Drops events for other packages, and every event while packageName is null.
        if (packageName == null || event == null || !packageName.equals(event.packageName)) {
            return;
        }
        // Example: Downloading with progress 40 hides the status text and shows the ring at 40,
        // then returns so the line after the switch does not hide the ring again.
        switch (event.realStatus) {
            case Installed:
                tvCheckStatus.setText(R.string.status_installed);
                tvCheckStatus.setVisibility(VISIBLE);
                break;
            // VersionWrong shows the same installed text as Installed.
            case VersionWrong:
                tvCheckStatus.setVisibility(VISIBLE);
                tvCheckStatus.setText(R.string.status_installed);
                break;
            case UnInstalled:
                tvCheckStatus.setVisibility(VISIBLE);
                tvCheckStatus.setText(R.string.status_uninstalled);
                break;
            case Downloading:
                showProgress(event.progress);
                return;
            case Unzipping:
                tvCheckStatus.setVisibility(VISIBLE);
                progressDownload.setVisibility(GONE);
                tvCheckStatus.setText(getContext().getString(R.string.status_unzipping));
                break;
            case Installing:
                tvCheckStatus.setVisibility(VISIBLE);
                progressDownload.setVisibility(GONE);
                tvCheckStatus.setText(getContext().getString(R.string.status_installing));
                break;
            // Any other status hides the text too, leaving the row with only its name.
            default:
                tvCheckStatus.setVisibility(GONE);
        }
        // Reached by every status except Downloading, which hides the ring.
        progressDownload.setVisibility(GONE);

    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
