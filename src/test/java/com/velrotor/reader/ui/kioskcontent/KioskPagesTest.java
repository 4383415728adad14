/*
 * Robolectric tests for the kiosk screen's list pieces, each driven directly without a running
 * screen: the grid adapter's row types and loading row, the edition tab title, the section strip
 * and appendix adapters rebinding one holder, and the endless scroll listener's requests for older
 * editions. Editions are either empty default items or parsed from small JSON strings with a plain
 * Moshi instance, so each test sets only the fields it checks. No server is started in this class,
 * though the image URLs point at the stub server's address.
 */
package com.velrotor.reader.ui.kioskcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.ApiDateDirections;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.view.EndlessScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KioskPagesTest {

    /**
     * Gives count default-constructed editions; the grid tests only count rows and read view
     * types, so no field needs a value. Zero gives an empty list.
     */
    private static ArrayList<ProvisionalKt.ProvisionalItem> editions(int count) {
        ArrayList<ProvisionalKt.ProvisionalItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new ProvisionalKt.ProvisionalItem());
        }
        return list;
    }

    @Test
    public void gridRowsAreDemoThenEditionsThenLoadingRowWhileAnArchivePageLoads() {
        // Built with a demo edition and the archive flag true; the row types asserted below show
        // that this setup puts a demo row first and lets a loading row be appended.
        KioskGridAdapter archive = new KioskGridAdapter(null, editions(3), new ProvisionalKt.ProvisionalItem(), false, true);
        archive.setLoading(true);
        // One demo row, three edition rows and one loading row: 1 + 3 + 1 = 5, typed 2, 1, 1, 1
        // and 3 in that order.
        assertEquals(5, archive.getItemCount());
        assertEquals(Arrays.asList(2, 1, 1, 1, 3), Arrays.asList(archive.getItemViewType(0), archive.getItemViewType(1),
                archive.getItemViewType(2), archive.getItemViewType(3), archive.getItemViewType(4)));
        archive.setLoading(false);
        // Clearing the flag drops only the trailing loading row, leaving 1 + 3 = 4.
        assertEquals(4, archive.getItemCount());

        // A grid without archive pages nothing in, so it never shows the loading row.
        KioskGridAdapter titles = new KioskGridAdapter(null, editions(2), null, false, false);
        // With no demo edition and the archive flag false, setLoading(true) changes nothing: the
        // count stays at the two editions, and row 0 is already an edition (type 1).
        titles.setLoading(true);
        assertEquals(2, titles.getItemCount());
        assertEquals(1, titles.getItemViewType(0));
    }

    @Test
    public void editionTabIsTomorrowOnlyForAnEditionAfterToday() {
        // The arguments are the edition date, today's date, the label for a later date and the
        // output pattern; 2024-05-11 is one day after 2024-05-10, so the label is returned.
        assertEquals("Tomorrow", KioskFragmentPagerAdapter.editionTitle("2024-05-11", "2024-05-10", "Tomorrow", "yyyy-MM-dd"));
        // The same day is not after today, so it is formatted instead, here with the pattern it
        // was written in.
        assertEquals("2024-05-10", KioskFragmentPagerAdapter.editionTitle("2024-05-10", "2024-05-10", "Tomorrow", "yyyy-MM-dd"));
        // An earlier date also goes through the pattern: 2024-05-09 with dd.MM gives 09.05.
        assertEquals("09.05", KioskFragmentPagerAdapter.editionTitle("2024-05-09", "2024-05-10", "Tomorrow", "dd.MM"));
    }

    private static ProvisionalKt.ProvisionalItem edition(String json) throws IOException {
        // Parses one edition with a plain Moshi instance; malformed JSON throws and fails the
        // calling test.
        return new Moshi.Builder().build().adapter(ProvisionalKt.ProvisionalItem.class).fromJson(json);
    }

    private static String pageWithImage(int number) {
        // One front page with a single 8 by 10 image; pages built without an images key stand for
        // pages with no image.
        return "{\"pageNumber\":" + number + ",\"images\":[{\"url\":\"http://127.0.0.1:8765/files/images/red.png\",\"width\":8,\"height\":10}]}";
    }

    @Test
    public void sectionStripsAndAppendixRowsClearARecycledHolderForAPageWithoutAnImage() throws Exception {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The strip leaves out the first section, also of an edition that has none.
        assertEquals(0, new SectionsCardHelper(null, null).new SectionsAdapter(new ArrayList<>()).getItemCount());

        // Three front pages, only the second with an image. Since the strip skips the first
        // section, adapter position 0 is page 2 and position 1 is page 3.
        ProvisionalKt.ProvisionalItem item = edition("{\"frontPages\":[{\"pageNumber\":1}," + pageWithImage(2) + ",{\"pageNumber\":3}]}");
        SectionsCardHelper.SectionsAdapter sections = new SectionsCardHelper(null, item).new SectionsAdapter(item.getFrontPages());
        // One holder is created and bound twice, the way RecyclerView reuses a holder for another
        // position.
        SectionsCardHelper.SectionsAdapter.ViewHolder page = sections.onCreateViewHolder(parent, 0);
        sections.onBindViewHolder(page, 0);
        assertTrue(page.image.hasOnClickListeners());
        sections.onBindViewHolder(page, 1);
        // Page 3 has no image, so binding it must remove the listener left by page 2; otherwise
        // the reused image would keep page 2's click listener.
        assertFalse(page.image.hasOnClickListeners());

        // The helper gets a created but never started activity and two editions: Sport with one
        // image page and Culture with no front pages.
        AppendixCardHelper appendix = new AppendixCardHelper(Robolectric.buildActivity(KioskActivity.class).get(), Arrays.asList(
                edition("{\"titleWithNoDate\":\"Sport\",\"publicationDate\":\"2024-03-02\",\"frontPages\":[" + pageWithImage(1) + "]}"),
                edition("{\"titleWithNoDate\":\"Culture\",\"publicationDate\":\"2024-03-02\"}")));
        AppendixCardHelper.AppendixAdapter rows = appendix.new AppendixAdapter();
        AppendixCardHelper.AppendixAdapter.ViewHolder row = rows.onCreateViewHolder(parent, 0);
        rows.onBindViewHolder(row, 0);
        assertTrue(row.getImageView().hasOnClickListeners());
        rows.onBindViewHolder(row, 1);
        assertFalse(row.getImageView().hasOnClickListeners());
        // The row title comes from titleWithNoDate, and binding the imageless edition still sets
        // it.
        assertEquals("Culture", row.getTitleTextView().getText().toString());
    }

    @Test
    public void olderEditionsAreAskedForAgainWhileAPageEndsOnTheSameDate() throws Exception {
        ArrayList<ProvisionalKt.ProvisionalItem> shown = new ArrayList<>();
        shown.add(edition("{\"publicationDate\":\"2024-03-02\"}"));
        shown.add(edition("{\"publicationDate\":\"2024-03-02\"}"));
        List<String> asked = new ArrayList<>();
        // The listener holds the same list object the test appends to later, so the append is seen
        // on the next scroll. onLoadMore records each request as date and offset, isLoading always
        // false lets every scroll ask, and a recorded "all" would fail the final assertion.
        EndlessScrollListener listener = new EndlessScrollListener(new LinearLayoutManager(RuntimeEnvironment.getApplication()), shown, "2024-03-01", "2024-03-03", 0) {
            @Override
            public void onLoadMore(String date, ApiDateDirections direction, int offset) {
                asked.add(date + " " + offset);
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void allItemIsInTheList() {
                asked.add("all");
            }
        };
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Two scrolls over the same two editions yield one request, 2024-03-02 with offset 2: an
        // unchanged list does not repeat it.
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        // The page that came back ends on the same date: the next one starts after it.
        shown.add(edition("{\"publicationDate\":\"2024-03-02\"}"));
        // With a third edition on that date, the next request keeps the date and moves the offset
        // to 3, past the editions already shown.
        listener.onScrolled(list, 0, 10);
        assertEquals(Arrays.asList("2024-03-02 2", "2024-03-02 3"), asked);
    }
}
