/*
 * Adds a TemplateListFragment made by newInstance(5, "501") to MainActivity's content and waits
 * until its list has an adapter; every test starts from that list. A tap on row 1 starts
 * AIEffectPreviewDetailActivity, which the test builds from the captured intent to check its
 * pager. A detach and re-attach checks that the new view lists the templates again. A tap on row 2
 * is expected to start nothing and to check the effect main tab instead.
 */
package com.quaronia.finevideo.module.main.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaronia.finevideo.Await;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.activity.AIEffectPreviewDetailActivity;
import com.quaronia.finevideo.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quaronia.finevideo.LocalServer;

/**
 * A play-way effect page lists the server's AI effect templates of its kind and category; a tap
 * opens the preview at the tapped template, a redirect tile switches the main tab its JSON names.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateListFragmentTest {
    @Rule
    public final LocalServer local = new LocalServer();
    private MainActivity main;
    private TemplateListFragment page;
    private RecyclerView list;

    @Before
    public void showPage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = TemplateListFragment.Companion.newInstance(5, "501");
        // commitNow runs the transaction at once, so the fragment's view and binding already exist
        // when the wait below starts polling them.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The adapter is used as the signal that the list is ready; the list field is read only
        // after the wait, so it points at the view that is actually filled.
        Await.idling(500, () -> page.getBinding().rvList.getAdapter() != null);
        list = page.getBinding().rvList;
    }

    @Test
    public void aTappedTemplateOpensThePreviewAtIt() {
        assertEquals(3, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on row 1 being on screen.
        assertEquals("眨眼", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_template_name)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(AIEffectPreviewDetailActivity.class.getName(), preview.getComponent().getClassName());
        // The captured intent is replayed into a real activity build, so the pager reads exactly
        // the extras the tap wrote. Three pages with current item 1 mean that every template was
        // passed along together with the tapped index.
        AIEffectPreviewDetailActivity shown = Robolectric.buildActivity(AIEffectPreviewDetailActivity.class, preview).setup().get();
        ViewPager pages = shown.findViewById(R.id.vp_preview);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aRecreatedViewListsTheTemplatesAgain() throws Exception {
        // Detaching destroys the fragment's view and attaching builds a new one, so the test reads
        // getBinding() again instead of the stale list field.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Await.idling(500, () -> page.getBinding().rvList.getAdapter() != null);

        assertEquals(3, page.getBinding().rvList.getAdapter().getItemCount());
    }

    @Test
    public void aRedirectTileSwitchesToTheTabItNames() {
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Row 2 is the redirect tile. No started activity shows that it switched a tab rather than
        // opening the preview.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(R.id.rb_main_tab_effect, ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
    }
}
