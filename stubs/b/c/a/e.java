// Stand-in for the colour picker library's pick listener, written from its callers.
package b.c.a;

/** Told each time a colour is picked in the dialog. */
public interface e {
    void a(int colour);
}
