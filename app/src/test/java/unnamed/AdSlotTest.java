/*
 * Loads a banner that is expected to fail into a bare slot and checks that the slot ends hidden
 * and empty. It then walks an ad state holder through a full rewarded run and a skipped one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.polestar.core.adcore.core.AdWorker;
import com.polestar.core.adcore.core.AdWorkerParams;
import com.polestar.core.base.common.ad.SceneAdRequest;
import com.quaronia.finevideo.common.ad.AdState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ad slots: a banner that fails leaves its slot hidden, and a rewarded ad pays only a video watched to the end. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @Test
    public void failedBannerHidesItsSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(slot);
        // The listener is the only code here that hides the slot, so a GONE slot proves the
        // failure callback ran.
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("20005"), params, new AdListenerAdapter() {
            @Override
            public void onAdFailed(String msg) {
                slot.setVisibility(View.GONE);
            }
        });
        worker.load();
        // Runs queued main-thread work so that a failure callback posted there has fired before
        // the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void rewardOnlyForVideoWatchedToTheEnd() {
        AdStateHolder holder = new AdStateHolder();
        holder.setState(AdState.PREPARING);
        assertTrue(holder.isLoadingInProgress());
        holder.setState(AdState.LOADED);
        holder.setState(AdState.SHOWED);
        holder.setState(AdState.VIDEO_FINISHED);
        holder.setState(AdState.CLOSED);
        // After PREPARING, LOADED, SHOWED, VIDEO_FINISHED and CLOSED, the reward is due and
        // loading is over.
        assertTrue(holder.isReady());
        assertFalse(holder.isLoadingInProgress());

        holder.setState(AdState.PREPARING);
        // Going back to PREPARING clears the readiness earned by the last run.
        assertFalse(holder.isReady());
        holder.setState(AdState.SHOWED);
        // Marked skipped before VIDEO_FINISHED, so the same closing sequence ends not ready.
        holder.setSkipped(true);
        holder.setState(AdState.VIDEO_FINISHED);
        holder.setState(AdState.CLOSED);
        assertFalse(holder.isReady());
    }
}
