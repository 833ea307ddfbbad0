/*
 * Covers the top screen's extras: the navigation drawer, the opinion screen with its limits and
 * confirm dialog, the review appeal shown after designs are opened, store links when nothing can
 * open them, a non-cancelable dialog and the app info screen. Started screens are checked through
 * the intents the shadows record rather than by running them. Sent opinions are read back from log
 * lines under the GASender tag. Drawer slides only advance when frames are drawn, which settle
 * does by hand.
 */
package com.velvevan.uidesigntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.ui.activity.AppInfoActivity;
import com.velvevan.uidesigntool.ui.activity.DesignTopActivity;
import com.velvevan.uidesigntool.ui.activity.OpinionActivity;
import com.velvevan.uidesigntool.ui.activity.TopActivity;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.ReviewAppealDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeActionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 29-32: the top drawer, the opinion screen, the review appeal and the app info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TopExtrasTest {

    /**
     * Store page URI that both the review link and the review appeal's positive button must open.
     */
    private static final String STORE = "market://details?id=com.velvevan.uidesigntool";

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void topDrawerOpensClosesAndOpensItsScreens() throws Exception {
        TopActivity top = openTop();
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Toolbar toolbar = top.findViewById(R.id.toolbar);
        ArrayList<View> home = new ArrayList<>();
        // The toolbar's navigation button is found through its content description, which is then
        // clicked to open the drawer.
        toolbar.findViewsWithText(home, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        home.get(0).performClick();
        settle(top);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The drawer's home entry only closes the drawer.
        top.findViewById(R.id.top_drawer_home).performClick();
        settle(top);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The message and other entries start the opinion and app info screens.
        top.findViewById(R.id.top_drawer_message).performClick();
        assertEquals(OpinionActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        top.findViewById(R.id.top_drawer_other).performClick();
        assertEquals(AppInfoActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opinionIsSentWithVersionAndReviewLinkOpensStore() throws Exception {
        OpinionActivity op = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // The confirm dialog echoes the entered text before anything is sent.
        AlertDialog dialog = sendOpinion(op, "Nice app");
        assertEquals("Nice app", ((TextView) dialog.findViewById(R.id.dialog_opinion_message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtils.idle();
        // A positive confirm logs one event whose action is the app version and whose label is the
        // message text.
        assertEquals(List.of("event category=Opinion action=1.0 label=Nice app value=null"), opinionEvents());
        assertEquals(ctx.getString(R.string.toast_thanks), ShadowToast.getTextOfLatestToast());

        op.findViewById(R.id.opinion_review).performClick();
        assertStoreIntent(shadowOf(op).getNextStartedActivity());
    }

    @Test
    public void opinionRejectsEmptyAndOverLongAndCancelSendsNothing() throws Exception {
        OpinionActivity op = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ((TextView) op.findViewById(R.id.opinion_edittext)).setText("");
        op.findViewById(R.id.opinion_btn_send).performClick();
        assertEquals(ctx.getString(R.string.toast_empty_message), ShadowToast.getTextOfLatestToast());

        // 101 characters are rejected while exactly 100 are accepted below, so the limit is 100
        // inclusive.
        String hundred = "a".repeat(100);
        ((TextView) op.findViewById(R.id.opinion_edittext)).setText(hundred + "b");
        op.findViewById(R.id.opinion_btn_send).performClick();
        assertEquals(ctx.getString(R.string.toast_limit_message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog dialog = sendOpinion(op, hundred);
        assertEquals(hundred, ((TextView) dialog.findViewById(R.id.dialog_opinion_message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtils.idle();
        // Cancel sends nothing and shows no new toast, so the latest toast is still the earlier
        // limit message.
        assertTrue(opinionEvents().isEmpty());
        assertEquals(ctx.getString(R.string.toast_limit_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewAppealShowsOnceAfterFiveDesignViews() throws Exception {
        TopActivity top = openTop();
        ListView list = top.findViewById(R.id.save_list_view);
        // Each pass opens the first design, runs its screen from setup to destroy and returns a
        // cancelled result. The appeal fragment may exist only after the fifth return, and its
        // positive button opens the store page.
        for (int view = 1; view <= 6; view++) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent toDesign = shadowOf(top).getNextStartedActivityForResult().intent;
            Robolectric.buildActivity(DesignTopActivity.class, toDesign).setup().pause().stop().destroy();
            shadowOf(top).receiveResult(toDesign, Activity.RESULT_CANCELED, null);
            TestUtils.idle();
            ReviewAppealDialogFragment appeal = (ReviewAppealDialogFragment)
                    top.getFragmentManager().findFragmentByTag(ReviewAppealDialogFragment.TAG);
            if (view != 5) {
                assertNull("view " + view, appeal);
                continue;
            }
            assertNotNull(appeal);
            ((AlertDialog) appeal.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestUtils.idle();
            assertStoreIntent(shadowOf(top).getNextStartedActivity());
        }
    }

    @Test
    public void storeLinksOnADeviceWithoutAStoreAppOpenNothing() {
        OpinionActivity op = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // With checkActivities on, Robolectric rejects intents that no installed activity
        // resolves. Here no store app is installed, so the review link and the appeal's positive
        // button must both start nothing without ending the test.
        shadowOf(op.getApplication()).checkActivities(true);
        op.findViewById(R.id.opinion_review).performClick();
        // The appeal is shown directly here rather than after five design views.
        op.showDialogFragment(ReviewAppealDialogFragment.newInstance(), DialogCodes.REVIEW_APPEAL.getInt());
        TestUtils.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtils.idle();
        assertNull(shadowOf(op).getNextStartedActivity());
    }

    @Test
    public void dialogBuiltNotCancelableStaysOnBack() {
        OpinionActivity op = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // The anonymous builder supplies ShapeActionDialogFragment as the concrete fragment that
        // carries the builder's message and cancelable setting.
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ShapeActionDialogFragment();
            }
        };
        op.showDialogFragment(builder.setMessage("wait").setCancelable(false).create(), DialogCodes.SHAPE_ACTION.getInt());
        TestUtils.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back on a dialog built with setCancelable(false) must leave it showing.
        dialog.onBackPressed();
        TestUtils.idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void appInfoShowsVersionAndOpensContactAndDeveloperPage() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // The version text shows 1.0, the same value the opinion event carries as its action.
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.app_info_version)).getText().toString());

        info.findViewById(R.id.app_info_btn_mail).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail and developer buttons must build their intents from the ReleaseProperty values.
        assertEquals(ReleaseProperty.MAIL_ADDRESS, mail.getDataString());

        info.findViewById(R.id.app_info_btn_dev).performClick();
        Intent dev = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dev.getAction());
        assertEquals(ReleaseProperty.GOOGLE_PLAY_DEV_URL, dev.getDataString());
    }

    // ---- helpers ----

    private TopActivity openTop() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        ListView list = top.findViewById(R.id.save_list_view);
        // Waits until the list has one row child, because later steps click child 0.
        TestUtils.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        return top;
    }

    private static AlertDialog sendOpinion(OpinionActivity op, String text) {
        ((TextView) op.findViewById(R.id.opinion_edittext)).setText(text);
        op.findViewById(R.id.opinion_btn_send).performClick();
        TestUtils.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> opinionEvents() {
        List<String> out = new ArrayList<>();
        // Keeps only the opinion events among everything logged under GASender.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GASender")) {
            if (item.msg.contains("category=Opinion")) out.add(item.msg);
        }
        return out;
    }

    private static void assertStoreIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    /** Lets the drawer's slide run to its end: the host draws no frames, so they are drawn here. */
    private static void settle(Activity a) {
        // Sixty frames of 16 ms cover about one second of slide.
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // Each step advances the looper clock by one frame, then draws the decor so the drawer
            // moves to its next slide position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
