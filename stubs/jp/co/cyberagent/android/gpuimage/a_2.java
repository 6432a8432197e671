// Stand-in for the GPU image filter library's image runner: a plain CPU version with
// android.graphics, written from its callers.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Runs one filter over one picture. */
public class a_2 {
    private BaseFilter filter;
    private Bitmap picture;
    private Bitmap result;

    public a_2(Context context) {
    }

    /** Sets the filter. */
    public void m(BaseFilter filter) {
        this.filter = filter;
    }

    /** Sets the picture. */
    public void o(Bitmap picture) {
        this.picture = picture;
    }

    /** Renders the picture through the filter (or copies it when there is no filter). */
    public void l() {
        result = filter == null ? BaseFilter.copyOf(picture) : filter.apply(picture);
    }

    /** Returns the picture that l() rendered, a new bitmap apart from the input. */
    public Bitmap h() {
        return result;
    }
}
