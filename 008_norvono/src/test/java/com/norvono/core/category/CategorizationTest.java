/*
 * Registers the test Provider through a numbered system property set to the class name, a colon,
 * and the init parameter. The test then resets the registry so Categorization loads the provider.
 * Categories keep provider order for ranking, and unknown keys parse to categories outside the
 * categorization that rank after known ones. Sub-providers encode as "-key" exclusions or "+key"
 * inclusions, and CategoryHandle refuses values its provider lacks. Clearing the property and
 * resetting again invalidates Categorization objects already handed out.
 */
package com.norvono.core.category;

import static org.junit.Assert.*;

import com.norvono.core.category.spi.AbstractCategorizationProvider;
import com.norvono.core.category.spi.CategorizationData;
import com.norvono.core.spi.ProcessedName;
import java.util.Arrays;
import java.util.LinkedHashSet;
import org.junit.Test;

public class CategorizationTest {

    /** Serves the categorization "colors" with the keys given as its init parameter (red;green;blue). */
    public static class Provider extends AbstractCategorizationProvider {
        private String[] keys;

        protected void doInitialize(String initParameter) {
            // Declares "colors" as the name this provider serves.
            initializeNameSupport(parseConfiguration("support.1=colors", true));
            keys = initParameter.split(";");
        }

        protected CategorizationData doGetCategorizationData(ProcessedName name) {
            // Every name gets the same keys, and LinkedHashSet keeps the init-parameter order,
            // which becomes the category order red, green, blue.
            return new CategorizationData(name.getOriginalName(), new LinkedHashSet(Arrays.asList(keys)));
        }
    }

    /**
     * Uses the first numbered slot of the provider property.
     */
    private static final String PROPERTY = Categorization.CATEGORIZATION_PROVIDER_PROPERTY_BASE + ".1";

    @Test
    public void configuredCategoriesAreRankedFilteredAndEncoded() {
        System.setProperty(PROPERTY, Provider.class.getName() + ":red;green;blue");
        Categorization.resetCategorizationProviders();
        Categorization colors = Categorization.getCategorization("colors");
        assertNull(Categorization.getCategorization("shapes"));
        assertEquals("[red, green, blue]", colors.getCategoryList().toString());
        Category green = Category.parse("colors:green");
        // "colors:green" parses to the same instance that find returns.
        assertSame(colors.find("green"), green);
        assertTrue(colors.find("red").compareTo(green) < 0);
        // "violet" is not configured, yet it still parses, and it ranks after the known green.
        assertTrue(green.compareTo(colors.parse("violet")) < 0);
        assertFalse(colors.contains(colors.parse("violet")));

        CategoryProvider noGreen = Categorization.parseProvider("colors:-green");
        assertEquals("[red, blue]", noGreen.getCategoryList().toString());
        assertEquals("colors:-green", Categorization.encodeProvider(noGreen));
        // Green is already excluded from noGreen, so including blue and green leaves only blue.
        // That result encodes against the whole categorization as "+blue".
        CategoryProvider blueOnly = noGreen.inclusiveSubProvider(new LinkedHashSet(Arrays.asList(colors.find("blue"), green)));
        assertEquals("[blue]", blueOnly.getCategoryList().toString());
        assertEquals("colors:+blue", Categorization.encodeProvider(blueOnly));

        CategoryHandle handle = new CategoryHandle(noGreen);
        handle.setValue("blue");
        assertSame(colors.find("blue"), handle.getValue());
        try {
            // Green is outside the handle's provider, so setting it throws.
            handle.setValue("green");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        System.clearProperty(PROPERTY);
        Categorization.resetCategorizationProviders();
        // The reset leaves the earlier colors object invalid.
        assertFalse(colors.isValid());
        assertNull(Categorization.getCategorization("colors"));
    }
}
