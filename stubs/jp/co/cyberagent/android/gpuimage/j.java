// Stand-in for the GPU image filter library's filter group: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Applies its filters in the order they were added; an empty group passes the picture through. */
public class j extends BaseFilter {
    private final List<BaseFilter> filters = new ArrayList<>();

    /** Adds a filter at the end of the group. */
    public void s(BaseFilter filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = src;
        for (BaseFilter filter : filters) {
            Bitmap next = filter.apply(out);
            if (out != src) {
                out.recycle();
            }
            out = next;
        }
        return out == src ? copyOf(src) : out;
    }
}
