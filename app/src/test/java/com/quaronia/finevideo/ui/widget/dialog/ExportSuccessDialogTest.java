/*
 * Shows the export-success dialog over a SimpleActivity with a given AdInfo and clicks its ad
 * area. It then reads Robolectric's record of started activities. The check is that a
 * CommonWebActivity was opened with the ad's redirect URL under the h5Url extra, and that the
 * dialog closed.
 */
package com.quaronia.finevideo.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.mvp.model.bean.AdInfo;
import com.quaronia.finevideo.ui.activity.CommonWebActivity;
import com.quaronia.finevideo.ui.activity.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A click on the app's own ad after an export opens the ad's redirect and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExportSuccessDialogTest {

    @Test
    public void adClickOpensItsRedirect() {
        // The dialog is built with this activity and the web page must start from it, which is why
        // the started intent is read back from this activity's shadow.
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        AdInfo ad = new AdInfo();
        ad.setId("7");
        ad.setRedirectUrl("https://example.com/offer");
        ExportSuccessDialog dialog = new ExportSuccessDialog(page, ad);
        dialog.show();

        // The click lands on the ad container as a whole, not on any view inside it.
        dialog.findViewById(R.id.rl_ad).performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/offer", opened.getStringExtra("h5Url"));
        assertFalse(dialog.isShowing());
    }
}
