/*
 * Drives the SDK's account screens under Robolectric against the server reached through
 * testsupport.Game. The flows covered are registering with the agreement box, the verification
 * code row, the reset-password resend countdown, account deletion, the guest tips opt-out and the
 * self-closing success popup. Each test starts the game with the SDK and reads outcomes from
 * toasts, view state and the native calls that Cocos2dxActivity records. The product setting and
 * the device codeRequired flag are shared singletons, so defaults restores them before and after
 * every test to keep one test's changes out of the next.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.PRODUCT_ID;
import static testsupport.Game.*;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.torrora.android.sdk.account.*;
import com.torrora.android.sdk.manager.AccountSettings;
import com.torrora.android.sdk.net.SdkHttp;
import com.torrora.android.sdk.user.activity.*;
import java.time.Duration;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * nanoTime makes the address unique per test instance, so registrations from earlier tests on
     * the same server don't collide.
     */
    private final String email = "u" + System.nanoTime() + "@t.io";
    private TrashAccountActivity trash;

    @Before
    @After
    public void defaults() {
        // Baseline: the product asks for a code and the device flag is off; the code-row test
        // shows this baseline displays the row.
        server().putProduct(PRODUCT_ID, true);
        AccountSettings.getInstance().codeRequired = false;
    }

    private static LoginActivity loginScreen() {
        var game = startGameWithSdk();
        SdkBridge.sdkLogin();
        return launched(game, LoginActivity.class);
    }

    private static boolean received(String call) {
        // Each recorded native call is an array whose first element is the method name.
        return Cocos2dxActivity.nativeCalls.stream().anyMatch(c -> c[0].equals(call));
    }

    // answered only after every earlier request
    private static void sendCode(Activity screen, int button) {
        // Counts toasts before the click and waits for one more, so the wait ends when the
        // server's answer, success or error, has been toasted rather than after a fixed delay.
        int toasts = ShadowToast.shownToastCount();
        click(screen, button);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    private void register(Activity login) {
        // The address is padded with spaces; later lookups by the bare address only work if the
        // form trims it.
        type(login, R.id.et_email, " " + email + " ");
        type(login, R.id.et_password, "pw-1");
        click(login, R.id.tv_submit);
    }

    @Test
    public void registerWaitsForTheAgreementAndKeepsIt() {
        // With the product not asking for a code, submit registers directly, so the unchecked
        // agreement box is the only thing stopping it.
        server().putProduct(PRODUCT_ID, false);
        var login = loginScreen();
        click(login, R.id.qg_btn_register);
        register(login);
        assertEquals(login.getString(R.string.sdk_agreement_content3), ShadowToast.getTextOfLatestToast());
        // Asking for a code without agreeing must not log in either.
        sendCode(login, R.id.tv_send_code);
        assertFalse(received("nativeSdkLoginResult"));

        click(login, R.id.cb_agree);
        click(login, R.id.ib_exit);
        click(login, R.id.qg_btn_register);
        // Leaving and reopening the register form keeps the box checked, so the second submit
        // succeeds without clicking it again.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        register(login);
        awaitNative("nativeSdkLoginResult");
    }

    /**
     * Opens the register form, checks the agreement box, reads the code row's visibility and
     * exits, leaving the login form ready for the next call.
     */
    private static int codeRow(Activity login) {
        click(login, R.id.qg_btn_register);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        int row = login.findViewById(R.id.ll_code).getVisibility();
        click(login, R.id.ib_exit);
        return row;
    }

    @Test
    public void codeRowIsShownAndRequiredByProductOrDevice() {
        var login = loginScreen();
        assertEquals(View.VISIBLE, codeRow(login));
        server().putProduct(PRODUCT_ID, false);
        Cocos2dxActivity.nativeCalls.clear();
        // Re-running init fetches the product again, now without the code; the recorded calls are
        // cleared first so awaitNative waits for this init's answer.
        SdkBridge.sdkInit();
        awaitNative("nativeSdkInitResult");
        assertEquals(View.GONE, codeRow(login));
        // The device flag alone brings the row back, even though the product no longer asks for
        // it.
        AccountSettings.getInstance().codeRequired = true;
        assertEquals(View.VISIBLE, codeRow(login));

        click(login, R.id.qg_btn_register);
        register(login);
        sendCode(login, R.id.tv_send_code);
        // With the row shown, a submit without a code does not log in; typing the code the server
        // issued then completes registration.
        assertFalse(received("nativeSdkLoginResult"));
        type(login, R.id.et_code, server().lastCode(email));
        click(login, R.id.tv_submit);
        awaitNative("nativeSdkLoginResult");
    }

    @Test
    public void resetLocksResendFor60sAndNeedsPasswordAndCode() {
        server().putProduct(PRODUCT_ID, false);
        var login = loginScreen();
        SdkHttp.post("register", SdkHttp.body("productCode", PRODUCT_ID, "email", email,
                "password", "old-pw", "deviceId", "d2"), null);
        click(login, R.id.qg_btn_forgot);
        type(login, R.id.et_account, email);
        // Submitting the address sends the reset code; sendCode waits for its toast before the
        // countdown is read.
        sendCode(login, R.id.tv_submit);
        TextView resend = login.findViewById(R.id.tv_code_resend);
        // the clock moves a few ms before the first tick: 60 s left shows as 59s or 60s
        assertTrue(resend.getText().toString().matches("(59|60)s"));
        assertFalse(resend.isClickable());
        // The paused main looper runs the countdown's posted ticks only as idleFor moves the
        // clock: 60 s minus 45 leaves 15, shown as 14s or 15s because of the same few-ms drift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(resend.getText().toString().matches("1[45]s"));
        assertFalse(resend.isClickable());
        // Another 15 s reaches zero, so the label turns to Resend and becomes clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Resend", resend.getText().toString());
        assertTrue(resend.isClickable());
        sendCode(login, R.id.tv_code_resend);

        // Three submits follow, first with the code missing, then with the password missing, then
        // with both present. None of them may show a toast, and success returns to the login form.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.et_password, "new-pw");
        click(login, R.id.tv_submit);
        type(login, R.id.et_password, "");
        type(login, R.id.et_code, server().lastCode(email));
        click(login, R.id.tv_submit);
        type(login, R.id.et_password, "new-pw");
        click(login, R.id.tv_submit);
        waitFor(() -> login.findViewById(R.id.qg_btn_login) != null);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Logs in as a guest and opens the user center's delete flow. It recreates the delete activity
     * after the first confirmation to check that the flow restarts at the warning, then returns
     * the yes button of the last step.
     */
    private View deleteButton() {
        guestLogin(startGameWithSdk());
        var center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(center, R.id.qg_btn_trash);
        var steps = Robolectric.buildActivity(TrashAccountActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        click(steps.get(), R.id.hw_btn_destroy_account_yes);
        // turned on the confirm step: the flow starts again from the warning
        trash = steps.recreate().get();
        click(trash, R.id.hw_btn_destroy_account_yes);
        // Fragment index 1 is the step shown after the second confirmation, and its yes button
        // performs the deletion.
        return trash.getSupportFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.hw_btn_destroy_account_yes);
    }

    @Test
    public void deleteNeedsTheExactTextThenLogsOut() {
        View delete = deleteButton();
        assertFalse(delete.isEnabled());
        // Lower case and a trailing space both leave the button disabled; only the exact text
        // "DELETE" enables it.
        for (String text : new String[] {"delete", "DELETE ", "DELETE"}) {
            type(trash, R.id.et_input, text);
            assertEquals(text, text.equals("DELETE"), delete.isEnabled());
        }
        delete.performClick();
        waitFor(trash::isFinishing);
        Toast toast = ShadowToast.getLatestToast();
        // Success uses a centred toast with a custom view, so its text is read from the tv_content
        // view.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(trash.getString(R.string.hw_account_trash_success_content_1),
                ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString());
        awaitNative("nativeSdkLogoutResult");
        assertNull(QuickGameManager.getInstance().getUser());
    }

    @Test
    public void deleteRefusedByServerClosesWithoutLogout() {
        View delete = deleteButton();
        // session ended on the server
        SdkHttp.post("logout", SdkHttp.body("token", QuickGameManager.getInstance().getUser().getToken()), null);
        type(trash, R.id.et_input, "DELETE");
        delete.performClick();
        waitFor(trash::isFinishing);
        assertNotNull(QuickGameManager.getInstance().getUser());
        assertFalse(received("nativeSdkLogoutResult"));
    }

    @Test
    public void ignoredGuestTipsAreNotShownNextTime() {
        var game = startGameWithSdk();
        SdkBridge.sdkLogin();
        var first = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Guest login leads to the tips step, where ticking ignore before continue must store the
        // choice.
        click(first.get(), R.id.qg_btn_guest);
        waitFor(() -> first.get().findViewById(R.id.cb_ignore) != null);
        click(first.get(), R.id.cb_ignore);
        click(first.get(), R.id.tv_continue);
        awaitNative("nativeSdkLoginResult");
        // The first login screen is fully torn down before checking that the stored choice now
        // hides the tips.
        first.pause().stop().destroy();
        assertFalse(new GameTipsFragment().isTipsShown(game));
    }

    @Test
    public void successPopupClosesItselfAfterAbout1600ms() {
        var host = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        boolean[] dismissed = {false};
        ModifySuccessDialogFragment popup = ModifySuccessDialogFragment.newInstance();
        popup.setListener(() -> dismissed[0] = true);
        // Real time from just before show to the listener firing must reach 1.6 s, so the popup
        // must not close itself any sooner.
        long shown = System.nanoTime();
        popup.show(host.getSupportFragmentManager(), "Email bound");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.getDialog().isShowing());
        waitFor(() -> dismissed[0]);
        assertTrue(System.nanoTime() - shown >= 1_600_000_000L);
    }
}
