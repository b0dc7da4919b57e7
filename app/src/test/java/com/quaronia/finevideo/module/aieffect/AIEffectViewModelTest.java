package com.quaronia.finevideo.module.aieffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.lifecycle.LiveData;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem;
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState;
import com.quaronia.finevideo.module.aieffect.styletrans.AIEffectStyleTransViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * An AI effect turns the user's picture into its result through the (stand-in) cloud service: the
 * result is shown and can be saved to the gallery; with no picture nothing is shown and the user is
 * told.
 */
@RunWith(RobolectricTestRunner.class)
public class AIEffectViewModelTest {
    private static final byte[] PICTURE = {1, 2, 3, 4};
    private static final AIEffectClassifyInfoItem WARM =
            new AIEffectClassifyInfoItem(9, "c9", "", "", "3", "", 0, "暖色", 0, 0, "w");

    /** Collects what the live data posts, as the page's observer would. */
    private static <T> List<T> observe(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.idling(500, done);
    }

    @Test
    public void theConvertedPictureIsShownAndSavedToTheGallery() throws Exception {
        AIEffectStyleTransViewModel viewModel = new AIEffectStyleTransViewModel();
        viewModel.setOriginImage(Base64.encodeToString(PICTURE, Base64.NO_WRAP));
        List<String> shown = observe(viewModel.getResultData());
        List<Boolean> loading = observe(viewModel.getLoadingLiveData());
        viewModel.convertItem(WARM);
        waitFor(() -> loading.contains(false));

        assertEquals(1, shown.size());
        assertArrayEquals(PICTURE, Base64.decode(shown.get(0), Base64.NO_WRAP));
        assertTrue(viewModel.isSelected(WARM));
        assertTrue(viewModel.needsSave());

        viewModel.save();
        waitFor(() -> viewModel.getSaveStateData().getValue() == VolcEngineSaveState.SUCCESS);
        // The save folder is the one of the first test that loaded the view model, so the saved
        // file is found through the media scan.
        Set<String> saved = ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, saved.size());
        File file = new File(saved.iterator().next());
        assertTrue(file.getName().startsWith("StyleTrans_"));
        assertArrayEquals(PICTURE, Files.readAllBytes(file.toPath()));
        assertFalse(viewModel.needsSave());
    }

    @Test
    public void withoutAPictureNothingIsShownAndTheUserIsTold() throws Exception {
        AIEffectStyleTransViewModel viewModel = new AIEffectStyleTransViewModel();
        List<String> shown = observe(viewModel.getResultData());
        List<String> told = observe(viewModel.getErrorLiveData());
        List<Boolean> loading = observe(viewModel.getLoadingLiveData());
        viewModel.convertItem(WARM);
        waitFor(() -> loading.contains(false));

        assertTrue(shown.isEmpty());
        assertFalse(told.isEmpty());
        assertTrue(viewModel.needsSave());
    }
}
