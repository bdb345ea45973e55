/*
 * Robolectric tests check the generated R constants against the app's packaged resources and its
 * values XML files. Reflection turns each nested class of R into a name-to-id map. Two tests
 * compare those names and values with entries parsed from files under src/main/res, read by a path
 * relative to the working directory. The other tests resolve every id back to its name, inflate
 * every layout and load every drawable.
 */
package com.fm_2220.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
public class ResourcesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets these fields from the
     * Robolectric application afresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** The int constants of one nested class of R, by name. */
    private static Map<String, Integer> constants(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            // The null receiver works because R's fields are static; only public fields are
            // returned by getFields.
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    /** The text of each element of the given tag in a values file of src/main/res, by name. */
    private static Map<String, String> declared(String file, String tag) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/" + file)).getElementsByTagName(tag);
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            // A repeated name keeps the last element's text, and getTextContent joins all text
            // inside the element.
            values.put(element.getAttribute("name"), element.getTextContent());
        }
        return values;
    }

    @Test
    public void everyConstantNamesTheResourceOfItsTypeAndName() throws Exception {
        // Each nested class of R, such as string or layout, is checked, so every generated
        // resource type is covered.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Map.Entry<String, Integer> constant : constants(type).entrySet()) {
                // For a field x in R.color this builds color/x, and the resource name must be
                // com.fm_2220.clock:color/x.
                String name = type.getSimpleName() + "/" + constant.getKey();
                assertEquals(name, "com.fm_2220.clock:" + name, resources.getResourceName(constant.getValue()));
            }
        }
    }

    @Test
    public void stringsReadBackTheirText() throws Exception {
        Map<String, String> texts = declared("strings.xml", "string");
        Map<String, Integer> strings = constants(R.string.class);
        // Set equality ignores order, so any name only in R or only in the XML fails the test.
        assertEquals(strings.keySet(), texts.keySet());
        for (Map.Entry<String, Integer> string : strings.entrySet()) {
            assertEquals(string.getKey(), texts.get(string.getKey()), context.getString(string.getValue()));
        }
    }

    @Test
    public void coloursReadBackTheirValue() throws Exception {
        Map<String, String> values = declared("colors.xml", "color");
        Map<String, Integer> colours = constants(R.color.class);
        assertEquals(colours.keySet(), values.keySet());
        for (Map.Entry<String, Integer> colour : colours.entrySet()) {
            // parseColor turns "#FF0000" into 0xFFFF0000, with full alpha added, which is the same
            // packed ARGB int that getColor returns.
            assertEquals(colour.getKey(), Color.parseColor(values.get(colour.getKey())),
                    context.getColor(colour.getValue()));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Map.Entry<String, Integer> layout : constants(R.layout.class).entrySet()) {
            // With a null root no parent supplies layout params; an inflation error throws and
            // fails the test, and the assertion message names the layout.
            assertNotNull(layout.getKey(), inflater.inflate(layout.getValue(), null));
        }
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        for (Map.Entry<String, Integer> drawable : constants(R.drawable.class).entrySet()) {
            assertNotNull(drawable.getKey(), context.getDrawable(drawable.getValue()));
        }
    }
}
