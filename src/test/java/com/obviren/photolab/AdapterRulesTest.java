/*
 * Checks the four list adapters under Robolectric on a 2x screen. Rows are made by bind, which
 * creates a holder under one shared FrameLayout parent and binds a single position. Every listener
 * is record, which checks the clicked view's tag inside the callback and appends it to clicks, so
 * the tests can assert both which entries were reported and in what order. The gallery test reads
 * the bound image view's RelativeLayout params to check its square size and margins.
 */
package com.obviren.photolab;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.adapters.ColorAdapter;
import com.obviren.photolab.adapters.FontAdapter;
import com.obviren.photolab.adapters.GalleryAdapter;
import com.obviren.photolab.adapters.ImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The four list adapters: row tags, click reporting and the gallery's square size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdapterRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);
    /**
     * Shared by record and the assertions; the loop test clears it per adapter, so each adapter's
     * clicks are judged alone.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Each call makes a fresh holder with view type 0, so positions 0 and 1 get separate item
     * views that can be clicked independently.
     */
    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Asserting the tag here makes a wrong entry fail at the moment of the click, not only in the
     * final list comparison.
     */
    private void record(View view, String tag) {
        assertEquals(tag, view.getTag());
        clicks.add(tag);
    }

    /** Each row is tagged with its entry; clicking the second then the first reports both in turn. */
    @Test
    public void everyAdapterTagsItsRowsAndReportsTheClickedEntry() {
        String[] colours = {"#ff0000", "#0000ff"};
        String[] fonts = {"fonts/Roboto-Bold.ttf", "fonts/Roboto-Light.ttf"};
        String[] images = {"effects/filter_00000.jpg", "stickers/st_01.png"};
        ColorAdapter colorAdapter = new ColorAdapter(colours, app);
        colorAdapter.setListener(this::record);
        FontAdapter fontAdapter = new FontAdapter(fonts, app);
        fontAdapter.setListener(this::record);
        // The gallery is given the colour strings as its entries, with a 300 px width as in the
        // square-size test.
        GalleryAdapter galleryAdapter = new GalleryAdapter(colours, app, 300);
        galleryAdapter.setListener(this::record);
        ImageAdapter imageAdapter = new ImageAdapter(images, app);
        imageAdapter.setListener(this::record);
        RecyclerView.Adapter<?>[] adapters = {colorAdapter, fontAdapter, galleryAdapter, imageAdapter};
        // Row i holds the entries fed to adapters[i]; colours appears twice because the colour and
        // gallery adapters share one array.
        String[][] entries = {colours, fonts, colours, images};
        for (int i = 0; i < adapters.length; i++) {
            clicks.clear();
            View first = bind(adapters[i], 0).itemView;
            View second = bind(adapters[i], 1).itemView;
            assertEquals(entries[i][0], first.getTag());
            assertEquals(entries[i][1], second.getTag());
            // Clicking the second row before the first shows that the report follows click order,
            // not position order.
            second.performClick();
            first.performClick();
            assertEquals(List.of(entries[i][1], entries[i][0]), clicks);
        }
    }

    /** Without a listener the adapter drops the click instead of failing. */
    @Test
    public void clickBeforeSetListenerIsIgnored() {
        ColorAdapter adapter = new ColorAdapter(new String[]{"#ff0000"}, app);
        View row = bind(adapter, 0).itemView;
        // No listener is set yet, so this click must neither throw nor be held back: after
        // setListener a single click yields exactly one entry.
        row.performClick();
        adapter.setListener(this::record);
        row.performClick();
        assertEquals(List.of("#ff0000"), clicks);
    }

    /** Padding is 10 dp = 20 px at 2x: a 300 px width gives 260 px squares, no right margin. */
    @Test
    public void gallerySquaresAreTheWidthLessPaddingOnBothSides() {
        GalleryAdapter adapter = new GalleryAdapter(new String[]{"#ff0000"}, app, 300);
        // 10 dp at 2x is 20 px; 300 - 20 - 20 = 260, so each side of the square is 260 px.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bind(adapter, 0).imageView.getLayoutParams();
        assertEquals("260x260", p.width + "x" + p.height);
        assertEquals("20 20 0 20", p.leftMargin + " " + p.topMargin + " " + p.rightMargin + " " + p.bottomMargin);
    }
}
