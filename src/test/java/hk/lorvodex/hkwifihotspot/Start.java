package hk.lorvodex.hkwifihotspot;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity under Robolectric as a launcher would, with the references in the
 * biblecontent system property, and prints the panels that it shows. Not part of the test run:
 * README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity a = MainActivityTest.start(System.getProperty("biblecontent", "Gen 1:1;Gen 1:2;John 3:16"));
        for (int x = 0; x < 10; x++) {
            if (MainActivityTest.slot(a, "area", x).getVisibility() == View.VISIBLE)
                System.out.println("[" + MainActivityTest.text(a, "title", x) + "] "
                        + MainActivityTest.text(a, "content", x) + " (Read more)");
        }
    }
}
