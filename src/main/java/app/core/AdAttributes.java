/*
 * Reads ad options from a view's XML attributes: a size string parsed by AdSize.fromString and a
 * loadAdOnCreate flag, both taken from the same namespace URI.
 */
package app.core;

import android.util.AttributeSet;

public class AdAttributes {

    public static AdSize parseSize(AttributeSet attributes) {
        if (attributes == null) {
            return null;
        } else {
            String sizeStr = attributes.getAttributeValue("http://schemas.applovin.com/android/1.0", "size");
            // Yields null when StringUtils.isValidString rejects the raw value, so
            // AdSize.fromString only sees accepted strings.
            return StringUtils.isValidString(sizeStr) ? AdSize.fromString(sizeStr) : null;
        }
    }

    public static boolean parseLoadAdOnCreate(AttributeSet attributes) {
        // False for null attributes or when the attribute is absent.
        return attributes != null && attributes.getAttributeBooleanValue("http://schemas.applovin.com/android/1.0", "loadAdOnCreate", false);
    }
}
