/*
 * Scans every Java source under src/main/java for calls to ResourceUtil methods that take a
 * literal resource name. It checks that each name exists in the built resources under the type the
 * method implies, and that each layout found inflates.
 */
package com.meta.android.mpg.common.res;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Group 1 is the method name and group 2 the name in quotes. The first argument must contain
     * no comma or parenthesis, and only literal names of word characters match, so a name built at
     * run time is not checked.
     */
    private static final Pattern CALL = Pattern.compile(
            "\\.(inflateLayout|getLayoutId|getStringValue|getFormattedString|getStringId|getDrawableId|getStyleId|getIdByName)"
                    + "\\(\\s*[^,()]+,\\s*\"(\\w+)\"");

    /**
     * Maps the method to its resource type. Every method not listed, here getIdByName, looks up an
     * "id".
     */
    private static String typeOf(String method) {
        if (method.equals("inflateLayout") || method.equals("getLayoutId")) return "layout";
        if (method.startsWith("getString") || method.equals("getFormattedString")) return "string";
        if (method.equals("getDrawableId")) return "drawable";
        if (method.equals("getStyleId")) return "style";
        return "id";
    }

    /**
     * Every resource the code reads by name is in the package aapt built, and every layout inflates.
     */
    @Test
    public void everyNameTheCodeReadsResolves() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        List<String> missing = new ArrayList<>();
        int layouts = 0;
        List<Path> sources;
        // The path is relative to the working directory, so the test expects to run from the
        // module root.
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            Matcher m = CALL.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            while (m.find()) {
                String type = typeOf(m.group(1));
                // getIdentifier returns 0 when no resource of that name and type exists.
                int id = context.getResources().getIdentifier(m.group(2), type, context.getPackageName());
                if (id == 0) {
                    missing.add(type + "/" + m.group(2) + " in " + source.getFileName());
                } else if (type.equals("layout")) {
                    assertNotNull(m.group(2), ResourceUtil.inflateLayout(context, m.group(2)));
                    // Counted per call site, so a layout that is read in two places counts twice.
                    layouts++;
                }
            }
        }
        assertEquals("missing: " + missing, 0, missing.size());
        // A lower bound on the layouts found guards against the pattern silently matching nothing.
        assertTrue(layouts >= 15);
        // The format argument "Bob" is substituted into the string mpg_welcome_back.
        assertEquals("Welcome back, Bob", ResourceUtil.getFormattedString(context, "mpg_welcome_back", "Bob"));
    }
}
