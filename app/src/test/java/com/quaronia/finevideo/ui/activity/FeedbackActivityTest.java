/*
 * Drives the feedback page under Robolectric against the server that the LocalServer rule
 * provides. One test waits for the type list to fill, picks a type, fills the text and contact
 * fields, submits, and then reads back the single entry the server recorded. The other test
 * submits without a type and checks that nothing reached the server and the page stayed open. Each
 * test builds its own activity, and both tests assert on the server's feedback list.
 */
package com.quaronia.finevideo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quaronia.finevideo.LocalServer;

/** The feedback form takes its types from the server's dictionary and sends the chosen type, text and contact to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * A JUnit rule field is created for each test instance, so each test reads its own recorded
     * feedback through local.server().
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aSubmittedFeedbackReachesTheServer() throws InterruptedException {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView types = page.findViewById(R.id.rv_type);
        // The type rows arrive asynchronously from the server. Waiting for at least four rows,
        // bounded by 500, keeps getChildAt(1) from finding an empty list.
        Await.idling(500, () -> types.getChildCount() >= 4);
        // Row 1 is the second type, and the assertion below expects the server to record its code
        // as "2".
        types.getChildAt(1).performClick();
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("导出的视频没有声音");
        ((EditText) page.findViewById(R.id.ed_feedback_contact)).setText("13800001111");
        page.findViewById(R.id.btn_feedback_commit).performClick();
        // Submitting is asynchronous and the page finishes only after the answer, so the test
        // waits on isFinishing rather than on the server list.
        Await.idling(500, page::isFinishing);

        // Exactly one entry is expected, so a repeated submit would also fail here.
        assertEquals(1, local.server().feedback().size());
        Map<String, Object> entry = local.server().feedback().get(0);
        assertEquals("2", entry.get("code"));
        assertEquals("导出的视频没有声音", entry.get("content"));
        assertEquals("13800001111", entry.get("contact"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /** Without a chosen type nothing is sent and the page asks for one. */
    @Test
    public void aFeedbackWithoutTypeIsNotSent() throws InterruptedException {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("导出的视频没有声音");
        ((EditText) page.findViewById(R.id.ed_feedback_contact)).setText("13800001111");
        page.findViewById(R.id.btn_feedback_commit).performClick();
        // This case has no finish to wait for, so the test sleeps and then drains the main looper
        // to let any posted toast or request run before it checks that nothing happened.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        assertTrue(local.server().feedback().isEmpty());
        assertFalse(page.isFinishing());
    }
}
