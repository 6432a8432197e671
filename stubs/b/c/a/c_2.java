// Stand-in for the colour picker library's wheel-type holder, written from its callers.
package b.c.a;

/** Holds the picker's wheel types. */
public final class c_2 {
    private c_2() {
    }

    /** Wheel type; the stand-in picker always shows a grid of swatches. */
    public enum c_3 {
        FLOWER
    }
}
