package kr.valvivo.mart_108;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Application named in the manifest. It extends MP, so MP's statics and helpers belong to the
 * running app, and it holds what every screen shares: the image loader setup and one progress
 * dialog.
 */
public class BaseApp extends MP {
    private static BaseApp instance;
    /**
     * Static, so FCM_MessagingService's app.main_activity.finish() reaches the main screen even
     * through its unassigned app field.
     */
    public static Activity main_activity;
    public static Activity pop_activity;

    private ProgressDialog progress;
    private DisplayImageOptions options;

    /**
     * Null until onCreate below has run.
     */
    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the loaders are built, so getInstance works from anything started after
        // super.onCreate.
        instance = this;
        // Universal Image Loader 초기화 (다른 곳에서는 하지 않음)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Cached in memory and on disk. Every screen that asks getDisplayImageOptions gets this
        // one instance.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return options;
    }

    /**
     * One dialog is shared: a new call replaces the one still showing, which may belong to a
     * screen that finished without hiding it.
     */
    public void showProgress(Activity activity) {
        hideProgress();
        progress = new ProgressDialog(activity);
        // Back cannot close it. Only hideProgress or the next showProgress does, so every request
        // path has to end in hideProgress.
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Safe with nothing showing, twice, or after the dialog's screen is gone.
     */
    public void hideProgress() {
        try {
            if (progress != null)
                progress.dismiss();
        } catch (Exception e) {
        }
        // Cleared even when dismiss threw, so a dead dialog is never dismissed a second time.
        progress = null;
    }
}
