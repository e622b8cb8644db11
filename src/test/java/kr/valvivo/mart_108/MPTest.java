/*
 * Checks MP's static helpers and phone lookup against the running Robolectric application: the
 * time stamp, toasts, version and package name, and how the device's line number becomes a local
 * number or an empty string.
 */
package kr.valvivo.mart_108;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MPTest {
    @Test
    public void helpersWorkOnTheRunningApplication() throws Exception {
        Host.server();
        MP app = (MP) RuntimeEnvironment.getApplication();
        // Matches today's ISO date, a space, then two-digit hours, minutes and seconds, so the
        // date is checked exactly and the time only by its shape.
        assertTrue(MP.Now_Date_Time().matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
        MP.MsgBox(app, "저장했습니다.");
        assertEquals("저장했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("1.0", MP.getVersionName(app));
        assertEquals("kr.valvivo.mart_108", MP.getProgramName(app));
        // A number in international +82 form with a space and a dash is expected back as digits
        // only, with a leading 0 in place of the country code.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+82 10-1234-5678");
        assertEquals("01012345678", app.GetMyPhoneNumber());
    }

    @Test
    public void phoneNumberIsEmptyWhenTheDeviceHasNone() {
        MP app = (MP) RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
        assertEquals("", app.GetMyPhoneNumber());
    }

    @Test
    public void taskIsEmptyWhenNoTaskRuns() {
        assertEquals("", MP.GetTask(RuntimeEnvironment.getApplication()));
    }
}
