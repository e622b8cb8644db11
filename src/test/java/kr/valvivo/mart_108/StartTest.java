/*
 * Tests the launcher path. StartActivity loads the chain's branch and introducer lists into
 * Allinfo. A signed-up member then goes on to MainActivity; anyone else gets the Agreement dialog,
 * whose OK opens the Certification dialog that registers the member on the ShopServer. Every test
 * grants the phone permissions and sets a device line number first, because Certification reads
 * the number from the device. Dialogs are looked up through the launcher's fragment manager and
 * waited for with Host.until, since each appears only after a server reply or a click has been
 * handled on the main looper.
 */
package kr.valvivo.mart_108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.AbsSpinner;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;

import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.Agreement;
import kr.valvivo.mart_108.dialog.Certification;
import kr.valvivo.mart_108.dialog.Msg;
import shopstub.ShopServer;

/** The launcher, the terms dialog and the sign-up dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.DeviceSpinner.class)
public class StartTest {
    /**
     * Robolectric's AbsSpinner.setSelection calls the listener at once, before the spinner has a child view;
     * a phone calls it after layout, which Certification's listener relies on (getChildAt(0)).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @RealObject private AbsSpinner real;

        @Implementation
        protected void setSelection(int position) {
            // Calls AbsSpinner's own setSelection instead of ShadowAbsSpinner's, so the selection
            // listener fires the way it does on a device, after layout.
            reflector(Real.class, real).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Real {
            @Direct
            void setSelection(int position);
        }
    }

    private ShopServer server;
    private Application app;
    private Activity start;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        // Certification reads the device's number, which needs these permissions; the number set
        // next is in +82 form.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        phone("+821055501080");
        // Allinfo keeps the loaded lists and member values in static fields, so they are emptied
        // here and the assertions show only what this test's launch loads.
        Allinfo.tmpArray.clear();
        Allinfo.tmpArray_Introducer.clear();
        Allinfo.mart_name = "";
        Allinfo.hp = "";
        Allinfo.merchant_fk = "";
        Allinfo.service_type = "";
    }

    private void phone(String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private SharedPreferences mart() {
        return app.getSharedPreferences("mart", Context.MODE_PRIVATE);
    }

    /** Starts the launcher as a phone does. */
    private Activity launch() {
        // Built with no intent, the way a launcher tap starts it, and kept in start for the dialog
        // lookups.
        return start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Waits until a dialog fragment of this type shows its dialog. */
    private Dialog dialog(Class<? extends DialogFragment> type) {
        Host.until(() -> showing(type) != null);
        // Fails with the type's name if the ten-second wait in Host.until ran out.
        assertNotNull(type.getSimpleName() + " not showing", showing(type));
        return showing(type);
    }

    private Dialog showing(Class<? extends DialogFragment> type) {
        // A fragment counts only if it has the given type and its dialog exists and is showing; a
        // dismissed fragment still in the manager is skipped.
        for (Fragment f : start.getFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        return null;
    }

    /** A new user's start up to the sign-up dialog: "all" ticked, OK. */
    private Dialog signUp() {
        launch();
        Dialog t = dialog(Agreement.class);
        // Ticking all sets every box, so OK passes the required-terms check and opens the sign-up
        // dialog.
        t.findViewById(R.id.all).performClick();
        t.findViewById(R.id.ok).performClick();
        return dialog(Certification.class);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserLoadsBranchesThenTermsAndXLeaves() {
        launch();
        Dialog d = dialog(Agreement.class);
        // The terms dialog appears only after the launch has filled Allinfo: the chain name, three
        // branches with their service types, and four introducers.
        assertEquals("백팔마트", Allinfo.mart_name);
        assertEquals(3, Allinfo.tmpArray.size());
        assertEquals("역전점", Allinfo.tmpArray.get(1).get("name"));
        assertEquals("T", Allinfo.tmpArray.get(1).get("service_type"));
        assertEquals(4, Allinfo.tmpArray_Introducer.size());
        assertEquals("12", Allinfo.tmpArray_Introducer.get(2).get("idx"));
        // A new user is not sent anywhere before agreeing; closing with X then finishes the
        // launcher.
        assertNull(shadowOf(app).getNextStartedActivity());
        d.findViewById(R.id.x).performClick();
        assertFalse(d.isShowing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void signedUpUserGoesToMain() {
        // first_sign true, together with a stored number, branch and type, marks a member who has
        // already signed up, so the terms are skipped.
        mart().edit().putBoolean("first_sign", true).putString("hp", "01098765432").putString("merchant_fk", "2")
                .putString("service_type", "T").commit();
        launch();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The branch list is still loaded, and the stored member values are copied into Allinfo.
        assertEquals(3, Allinfo.tmpArray.size());
        assertEquals("01098765432", Allinfo.hp);
        assertEquals("2", Allinfo.merchant_fk);
        assertEquals("T", Allinfo.service_type);
    }

    @Test
    public void termsAllViewEachAndOkWithMarketing() {
        launch();
        Dialog t = dialog(Agreement.class);
        t.findViewById(R.id.all).performClick();
        // cb4 is the marketing consent, which is not required; all ticks it together with the four
        // required boxes.
        for (int id : new int[] {R.id.cb1, R.id.cb2, R.id.cb2_1, R.id.cb3, R.id.cb4})
            assertTrue(((CheckBox) t.findViewById(id)).isChecked());
        // The first mart row on the server holds the three terms texts that the Msg dialogs must
        // show.
        Map<String, String> mart = server.rows("mart").get(0);
        int[][] views = {{R.id.tv1, R.id.cb1}, {R.id.tv2, R.id.cb2}, {R.id.tv3, R.id.cb3}};
        String[] keys = {"mem_terms", "private_terms", "offer_terms"};
        for (int i = 0; i < 3; i++) {
            t.findViewById(views[i][0]).performClick();
            Dialog m = dialog(Msg.class);
            assertEquals(text(t, views[i][1]), text(m, android.support.v7.appcompat.R.id.alertTitle));
            // The server text marks line breaks with <br />, and the dialog must show them as
            // newlines.
            assertEquals(mart.get(keys[i]).replace("<br />", "\n"), text(m, android.R.id.message));
            ((AlertDialog) m).getButton(Dialog.BUTTON_POSITIVE).performClick();
            Host.until(() -> !m.isShowing());
            assertFalse(m.isShowing());
        }
        t.findViewById(R.id.ok).performClick();
        dialog(Certification.class);
        assertFalse(t.isShowing());
        // With the marketing box ticked, OK stores push as true.
        assertTrue(mart().getBoolean("push", false));
    }

    @Test
    public void termsNameFirstMissingRequiredBox() {
        launch();
        Dialog t = dialog(Agreement.class);
        int[] boxes = {R.id.cb1, R.id.cb2, R.id.cb2_1, R.id.cb3};
        String[] names = {"서비스 이용약관", "개인정보 취급방침", "전화번호 수집", "개인정보 제3자 제공"};
        for (int i = 0; i < boxes.length; i++) {
            // Each OK names the first unticked required box, in the order cb1, cb2, cb2_1, cb3,
            // and the dialog stays open. Ticking that box moves the message on to the next one.
            t.findViewById(R.id.ok).performClick();
            assertEquals(names[i] + "에 동의해주세요.", ShadowToast.getTextOfLatestToast());
            assertTrue(t.isShowing());
            t.findViewById(boxes[i]).performClick();
        }
        t.findViewById(R.id.ok).performClick();
        dialog(Certification.class);
        // Marketing was never ticked, so push is stored as false.
        assertFalse(mart().getBoolean("push", true));
    }

    @Test
    public void signUpRegistersMemberAndOpensMain() {
        Dialog c = signUp();
        // The device number in +82 form is shown as the local number, with a leading 0 in place of
        // the country code.
        assertEquals("01055501080", text(c, R.id.phone));
        ((Spinner) c.findViewById(R.id.sp)).setSelection(1);
        ((Spinner) c.findViewById(R.id.sp_introducer)).setSelection(2);
        // With DeviceSpinner the listeners run only after layout, so the test waits for them to
        // store branch 2 and introducer 12. Branch position 1 is the type T branch, and introducer
        // position 2 has idx 12.
        Host.until(() -> "2".equals(mart().getString("merchant_fk", "")) && "12".equals(mart().getString("introducer_fk", "")));
        ((EditText) c.findViewById(R.id.et3)).setText("홍길동");
        c.findViewById(R.id.ok).performClick();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server's new member row must carry the name, the branch as representation, the
        // introducer, and push Y from the marketing consent.
        Map<String, String> m = server.member("01055501080");
        assertEquals("홍길동", m.get("name"));
        assertEquals("2", m.get("representation"));
        assertEquals("12", m.get("introducer_fk"));
        assertEquals("Y", m.get("push_alram"));
        assertEquals("01055501080", Allinfo.hp);
        assertEquals("2", Allinfo.merchant_fk);
        assertEquals("T", Allinfo.service_type);
        assertTrue(mart().getBoolean("first_sign", false));
    }

    @Test
    public void signUpRefusesEmptyNameAndRegisteredNumber() {
        phone("+821012345678");
        Dialog c = signUp();
        ((EditText) c.findViewById(R.id.et3)).setText("  ");
        // A name made only of spaces counts as empty and is refused with a toast at once.
        c.findViewById(R.id.ok).performClick();
        assertEquals("이름을 입력 해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et3)).setText("김민준");
        c.findViewById(R.id.ok).performClick();
        // The refusal for a number the server already has arrives as a second toast after the
        // reply, so the wait counts toasts.
        Host.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("이미 가입되어 있는 번호입니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing is saved, and the sign-up dialog stays up for another try.
        assertFalse(mart().getBoolean("first_sign", false));
        assertTrue(c.isShowing());
    }

    @Test
    public void signUpWithAnEmptyPhoneNumberCloses() {
        // With an empty device number the sign-up dialog has no phone to fill in; a toast says so
        // and the launcher finishes.
        phone("");
        signUp();
        assertEquals("전화번호를 찾을수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }
}
