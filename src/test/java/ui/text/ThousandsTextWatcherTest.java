/*
 * Tests ThousandsTextWatcher on a Robolectric EditText: text set on the field goes through the
 * watcher, and the field's resulting text is compared with the expected grouped or refused input.
 */
package ui.text;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount field of the currency converter: grouped while typed, sent without the commas. */
@RunWith(RobolectricTestRunner.class)
public class ThousandsTextWatcherTest {

    /**
     * Each call builds a new field with its own watcher, so no text or watcher state carries over
     * from one assertion to the next.
     */
    private String type(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new ThousandsTextWatcher(field));
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void groupsTheIntegerPartAndKeepsTheDecimals() {
        assertEquals("1,234,567.89", type("1234567.89"));
        assertEquals("123", type("123"));
        // removeSeparators undoes the grouping and gives back the digits and the decimal part
        // unchanged.
        assertEquals("1234567.89", ThousandsTextWatcher.removeSeparators("1,234,567.89"));
    }

    @Test
    public void leadingDotBecomesZeroPointAndLeadingZeroIsRefused() {
        assertEquals("0.", type("."));
        // A zero followed by another digit leaves the field empty, not "5" or "05".
        assertEquals("", type("05"));
    }
}
