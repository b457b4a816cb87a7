/*
 * Lists every file in the app's layout resource folder, turns each file name into its generated
 * R.layout id by reflection, and inflates that layout into a fresh FrameLayout under a context
 * themed with AppTheme. Each RuntimeException is collected, so one run reports every failing
 * layout.
 */
package com.app.dfjy.std.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.app.dfjy.std.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates in the app's theme (into a parent, as merge roots need), reached from a screen or not. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // The path is relative, so the test must run with the app module as its working directory;
        // anywhere else list() returns null.
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 500);
        for (String file : files) {
            // Drops the extension, so list_item.xml looks up the field list_item.
            String name = file.substring(0, file.indexOf('.'));
            try {
                inflater.inflate((int) R.layout.class.getField(name).get(null), new FrameLayout(context), true);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
