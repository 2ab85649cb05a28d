package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.idle;
import static com.rendalin.colorpicker.Screens.open;
import static com.rendalin.colorpicker.Screens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.rendalin.colorpicker.models.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * The item is looked up in the toolbar's inflated menu. getLatestDialog can return an older
     * dialog when no new one opens, which is why ShadowDialog is reset before a null is expected.
     */
    Dialog openDialog(ColorCreator creator) {
        select(creator, R.id.color_toolbar, R.id.removeAdMenu);
        return ShadowDialog.getLatestDialog();
    }

    boolean logged(String event) {
        // A prefix match is used so that the event name alone is enough, whatever the log line
        // carries after it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith(event))
                return true;
        return false;
    }

    @Test
    public void thePurchaseStaysUnpaidUntilItCompletesThenAdsAreOff() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        Dialog dialog = openDialog(creator);
        assertTrue(dialog.isShowing());
        assertEquals("Tired of Ads?", ((TextView) dialog.findViewById(R.id.mainText)).getText().toString());
        assertEquals("Remove ads and unlock amazing features now!", ((TextView) dialog.findViewById(R.id.descriptionText)).getText().toString());
        Button removeAds = dialog.findViewById(R.id.removeAds);
        assertEquals("Remove Ads Now!", removeAds.getText().toString());

        // the store answers unpaid
        removeAds.performClick();
        idle();
        assertTrue(logged("REMOVE_AD_DIALOG_PRESS"));
        assertTrue(AdSettings.showAds(app));

        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(logged("REMOVE_AD_DIALOG_DISMISS"));

        // This arms only the next flow. The flag is cleared as soon as a flow launches, so the
        // dialog is opened again and its button clicked to start that flow.
        BillingClient.completeNextPurchase();
        openDialog(creator).findViewById(R.id.removeAds).performClick();
        idle();
        assertFalse(AdSettings.showAds(app));
        // Once ads are removed, the dialog chance is 0 whatever the base chance is; here 0.3 gives
        // 0.
        assertEquals(0, new AdSettings(app).adRemovalDialogChance(0.3), 0);

        // Clearing the record first means the null that follows proves that no dialog opened.
        ShadowDialog.reset();
        assertEquals(null, openDialog(creator));
        assertEquals("You're a Color Pro!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogFollowsAnAdOnlyWhileTheScreenStaysOpen() {
        // a chance of 1 offers the dialog after every ad
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        creator.dialogChance = 1;
        // A bare RoboMenuItem carrying only the id is passed straight in, unlike select(), which
        // finds the item in the inflated toolbar menu.
        creator.onOptionsItemSelected(new RoboMenuItem(R.id.color_history));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // back closes the screen under the ad: no dialog when the ad closes
        ShadowDialog.reset();
        creator.onBackPressed();
        idle();
        // The screen is finishing, and the null below shows that no dialog followed the ad it left
        // behind.
        assertTrue(creator.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        History history = open(History.class, new Intent(app, History.class));
        // History gets the same certain chance, so only its finishing can keep the dialog away.
        history.dialogChance = 1;
        history.onBackPressed();
        idle();
        assertTrue(history.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
