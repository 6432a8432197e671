// Stand-in for the colour picker library's OK listener, written from its callers.
package b.c.a.k;

import android.content.DialogInterface;

/** Told when the picker's OK button is pressed. */
public interface a_2 {
    /** colour is the picked colour (or the initial one when none was picked); colours are the ones offered. */
    void a(DialogInterface dialog, int colour, Integer[] colours);
}
