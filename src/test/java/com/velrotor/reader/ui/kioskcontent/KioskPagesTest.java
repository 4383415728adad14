package com.velrotor.reader.ui.kioskcontent;

import static org.junit.Assert.assertEquals;

import com.velrotor.reader.base.model.ProvisionalKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KioskPagesTest {

    private static ArrayList<ProvisionalKt.ProvisionalItem> editions(int count) {
        ArrayList<ProvisionalKt.ProvisionalItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new ProvisionalKt.ProvisionalItem());
        }
        return list;
    }

    @Test
    public void gridRowsAreDemoThenEditionsThenLoadingRowWhileAnArchivePageLoads() {
        KioskGridAdapter archive = new KioskGridAdapter(null, editions(3), new ProvisionalKt.ProvisionalItem(), false, true);
        archive.setLoading(true);
        assertEquals(5, archive.getItemCount());
        assertEquals(Arrays.asList(2, 1, 1, 1, 3), Arrays.asList(archive.getItemViewType(0), archive.getItemViewType(1),
                archive.getItemViewType(2), archive.getItemViewType(3), archive.getItemViewType(4)));
        archive.setLoading(false);
        assertEquals(4, archive.getItemCount());

        // A grid without archive pages nothing in, so it never shows the loading row.
        KioskGridAdapter titles = new KioskGridAdapter(null, editions(2), null, false, false);
        titles.setLoading(true);
        assertEquals(2, titles.getItemCount());
        assertEquals(1, titles.getItemViewType(0));
    }

    @Test
    public void editionTabIsTomorrowOnlyForAnEditionAfterToday() {
        assertEquals("Tomorrow", KioskFragmentPagerAdapter.editionTitle("2024-05-11", "2024-05-10", "Tomorrow", "yyyy-MM-dd"));
        assertEquals("2024-05-10", KioskFragmentPagerAdapter.editionTitle("2024-05-10", "2024-05-10", "Tomorrow", "yyyy-MM-dd"));
        assertEquals("09.05", KioskFragmentPagerAdapter.editionTitle("2024-05-09", "2024-05-10", "Tomorrow", "dd.MM"));
    }
}
