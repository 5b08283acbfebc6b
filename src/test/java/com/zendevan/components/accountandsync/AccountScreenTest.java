/*
 * Tests AccountAndSyncActivity, a Compose screen, against a local server; the user is signed in
 * before each test. Helpers find the Compose root view under a window, collect the text semantics
 * of its unmerged tree, and click the innermost clickable node that holds a given text. idle lets
 * results from other threads reach the main thread. The first test runs through profile, email
 * preferences, favourite activities and sign-out in that order. The second stores empty
 * credentials and checks for the session-expired warning.
 */
package com.zendevan.components.accountandsync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.state.ToggleableState;
import androidx.work.WorkManager;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.WebTypesKt;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The account and sync screen from the nav drawer's intent, for a user signed in from the app's start: profile, last sync, email preferences and favorite activities, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    /**
     * The Robolectric application, which Robolectric creates fresh for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServiceServer server;

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every screen built here opens with the user already signed in
        // against this server.
        server = AppSignIn.startServer();
        AppSignIn.signIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        // Runs twenty rounds of idling the main looper with 20 ms sleeps, about 400 ms of real
        // time. This lets background work post results that a later round then runs. It is a fixed
        // count, not a wait on a condition.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private static ViewRootForTest composeRoot(View view) {
        // Depth-first search of the view tree for the first view implementing ViewRootForTest, the
        // host of the Compose content. Returns null when there is none.
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest found = composeRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(SemanticsNode node, List<String> out) {
        // Appends the Text property of each node in pre-order. The property is a list, so
        // String.valueOf gives a bracketed form such as "[Sign Out]". That is why every lookup
        // wraps its text in brackets.
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            out.add(String.valueOf(node.getConfig().get(SemanticsProperties.INSTANCE.getText())));
        }
        for (SemanticsNode child : node.getChildren()) texts(child, out);
    }

    /** Clicks the clickable element that holds the text, as a tap on it would. */
    private static boolean click(SemanticsNode node, String text) {
        List<String> inside = new ArrayList<>();
        texts(node, inside);
        // A subtree without the text is skipped whole. Children are tried first, so the click
        // lands on the innermost clickable node holding the text. A node with no onClick returns
        // false so that its parent can take the click.
        if (!inside.contains("[" + text + "]")) return false;
        for (SemanticsNode child : node.getChildren()) {
            if (click(child, text)) return true;
        }
        if (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) return false;
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        return true;
    }

    private static void click(View window, String text) {
        // Searches the unmerged tree, so texts that merge into one parent stay in separate nodes.
        // Throws when nothing matched, then idles so the screen's response is applied.
        if (!click(composeRoot(window).getSemanticsOwner().getUnmergedRootSemanticsNode(), text)) {
            throw new AssertionError("nothing to click holds " + text);
        }
        idle();
    }

    private static List<String> screenTexts(View window) {
        List<String> out = new ArrayList<>();
        texts(composeRoot(window).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    /** The screen's checkbox, as its semantics stand now. */
    private static SemanticsNode checkbox(Activity screen) {
        // The first node carrying a toggleable state, or null when the screen has none yet.
        return PairingTestSupport.nodes(screen).stream()
                .filter(node -> node.getConfig().contains(SemanticsProperties.INSTANCE.getToggleableState())).findFirst().orElse(null);
    }

    /** Whether the favourite activities' saves, which the screen hands to WorkManager as it stops, have run. */
    private boolean favoritesSaved() {
        try {
            // Blocks on WorkManager's future for the work tagged with the worker's class name.
            // allMatch is true for an empty list, so the check also passes when no such work
            // exists.
            return WorkManager.getInstance(app).getWorkInfosByTag(FavoriteActivitiesWorker.class.getName()).get()
                    .stream().allMatch(work -> work.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsProfileAndLastSyncOpensEmailPreferencesAndFavoritesAndSignsOut() throws Exception {
        // Opens the screen with the intent the app's IntentFactoryImpl builds, passed through
        // AppSignIn.declared as the drawer test does.
        AccountAndSyncActivity screen = Robolectric.buildActivity(AccountAndSyncActivity.class,
                AppSignIn.declared(new IntentFactoryImpl(app, app.getResources()).openAccountAndSync())).setup().get();
        idle();
        View window = screen.getWindow().getDecorView();
        List<String> shown = screenTexts(window);
        // Texts compare in their bracketed list form, so the login and the last-sync line are
        // wrapped in brackets.
        assertTrue(shown.toString(), shown.contains("[" + AppSignIn.LOGIN + "]"));
        assertTrue(shown.toString(), shown.contains("[Last synced: never]"));

        // Each screen's choice, ticked and saved, is read back from the server when the screen opens again.
        for (ToggleableState optIn : new ToggleableState[] {ToggleableState.Off, ToggleableState.On}) {
            // Each round opens the email preferences screen from the intent that the tap started.
            click(window, app.getString(R.string.account_sync_email_preferences));
            EmailPreferencesActivity email = Robolectric.buildActivity(EmailPreferencesActivity.class,
                    AppSignIn.declared(shadowOf(screen).getNextStartedActivity())).setup().get();
            // Waits for the state the previous round left: Off on the first pass, then On after
            // the first pass ticked the box and submitted it.
            PairingTestSupport.waitFor(() -> checkbox(email).getConfig().get(SemanticsProperties.INSTANCE.getToggleableState()) == optIn);
            checkbox(email).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            PairingTestSupport.click(email, app.getString(R.string.email_preview_submit_button_state_text));
            // Waits until the submit button's text shows again after the click.
            PairingTestSupport.waitFor(() -> PairingTestSupport.texts(email).contains(app.getString(R.string.email_preview_submit_button_state_text)));
        }
        String hiking = app.getString(R.string.hiking_backpacking);
        // A phone's default process is named after the package (Robolectric leaves it unset); WorkManager runs work only there.
        app.getApplicationInfo().processName = app.getPackageName();
        // The hiking row's text reads "not selected" on the first pass and "selected" on the
        // second, which shows the first pass's save was read back.
        for (String item : new String[] {hiking + ", not selected", hiking + ", selected"}) {
            click(window, app.getString(R.string.account_sync_favorite_activities));
            ActivityController<FavoriteActivitiesActivity> favorites = Robolectric.buildActivity(FavoriteActivitiesActivity.class,
                    AppSignIn.declared(shadowOf(screen).getNextStartedActivity())).setup();
            PairingTestSupport.waitFor(() -> PairingTestSupport.texts(favorites.get()).contains(item));
            PairingTestSupport.click(favorites.get(), item);
            PairingTestSupport.click(favorites.get(), app.getString(R.string.done_button_description));
            // Stopping the screen hands its save to WorkManager, so the test polls until all
            // tagged work has finished before the next round.
            favorites.pause().stop().destroy();
            PairingTestSupport.waitFor(this::favoritesSaved);
        }

        click(window, "Sign Out");
        // The confirmation opens as a dialog with its own window, so its Compose root is searched
        // separately.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, app.getString(R.string.account_sync_sign_out));

        // After sign-out the login no longer shows and the screen offers Get Started.
        shown = screenTexts(window);
        assertFalse(shown.toString(), shown.contains("[" + AppSignIn.LOGIN + "]"));
        assertTrue(shown.toString(), shown.contains("[Get Started]"));
    }

    @Test
    public void aSessionWhoseTokensWereRefusedShowsTheSignInAgainWarning() {
        // What the app stores when the sign-in server refuses the account's tokens (LogInManager.checkCredentialsValidity).
        LogInManager logInManager = ReflectionHelpers.getField(app, "m_logInManager");
        // Reaches the account provider through the app's LogInManager field.
        EarthmateSystemAccountProvider accounts = ReflectionHelpers.getField(logInManager, "m_systemAccountProvider");
        // Replaces the credentials with empty ones for the same customer id, under the signed-in
        // login.
        accounts.setCredentials(WebTypesKt.getEmptyCredentials(logInManager.getGarminCredentials().getCustomerId()), AppSignIn.LOGIN);

        AccountAndSyncActivity screen = Robolectric.buildActivity(AccountAndSyncActivity.class,
                AppSignIn.declared(new IntentFactoryImpl(app, app.getResources()).openAccountAndSync())).setup().get();
        idle();
        List<String> shown = screenTexts(screen.getWindow().getDecorView());
        // Checks that the session-expired warning text is among the screen's texts.
        assertTrue(shown.toString(), shown.contains("[" + app.getString(R.string.account_sync_session_expired) + "]"));
    }
}
