/*
 * A parameterised Robolectric test. layouts() lists the R.layout fields that have a matching XML
 * file under src/main/res/layout, and each becomes one run named after its layout. Each run builds
 * a fresh AppCompatActivity and inflates the layout with a FrameLayout as parent but not attached,
 * so the root's layout params are resolved without adding the view anywhere.
 */
package com.welrovio.quhuwai;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of src/main/res inflates: each view class can be made and each attribute parses. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutInflateTest {

    @Parameters(name = "{0}")
    public static List<Object[]> layouts() throws IllegalAccessException {
        List<Object[]> all = new ArrayList<>();
        // R.layout also holds the support libraries' layouts: only the app's own are checked
        for (Field f : R.layout.class.getFields()) {
            // A relative path, resolved against the working directory, so run from elsewhere the
            // list is empty and nothing is checked.
            if (new File("src/main/res/layout", f.getName() + ".xml").exists()) {
                all.add(new Object[] {f.getName(), f.getInt(null)});
            }
        }
        return all;
    }

    private final String name;
    private final int id;

    public LayoutInflateTest(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Test
    public void inflates() {
        // An activity context, so layouts can resolve the attributes of the activity's theme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Inflation errors fail the run as exceptions; the layout name labels the null check.
        assertNotNull(name, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false));
    }
}
