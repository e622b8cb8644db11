/*
 * Runs the whole launch on a simulated phone and records where it ends. Host.server() is called
 * and the phone state prepared before the launcher is built, because StartActivity queues its
 * first request inside onCreate and checks permissions once both requests answer. The test then
 * waits for a showing dialog other than the spinner, draws the screen and that dialog into one
 * bitmap, and walks both view trees for their texts.
 */
package kr.valvivo.mart_108;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start, as a phone does it (README: mvn -q test -Dtest=AppStart): the stand-in server, then the launcher
 * StartActivity on a phone with its number and permissions. Saves target/start.png and prints the texts shown.
 * Not part of the test suite (surefire takes *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.server();
        Context app = RuntimeEnvironment.getApplication();
        // With both permissions granted, Next opens Agreement directly instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821055501080");
        // setup() drives create, start and resume, so Mart_info is queued here.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The ProgressDialog from Mart_info is excluded, so the wait ends only at the next dialog
        // shown.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        draw(start.getWindow().getDecorView(), canvas, 720, 1280);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Alpha 0x99 lays about 60% black over the screen before the dialog is drawn on top.
            canvas.drawColor(0x99000000);
            // Measured 660 wide and at most 1200 high, then centred by draw.
            draw(dialog.getWindow().getDecorView(), canvas, 660, 1200);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(start.getWindow().getDecorView());
        if (dialog != null) print(dialog.getWindow().getDecorView());
        System.out.println("picture: target/start.png");
    }

    private static void draw(View v, Canvas canvas, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        canvas.save();
        // Centres on the 720x1280 bitmap, not on w and h: a 660-wide dialog starts (720 - 660) / 2
        // = 30 px from the left.
        canvas.translate((720 - v.getMeasuredWidth()) / 2f, (1280 - v.getMeasuredHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }

    private static void print(View v) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
