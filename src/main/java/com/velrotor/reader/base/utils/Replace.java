package com.velrotor.reader.base.utils;

import androidx.annotation.StringRes;

import com.velrotor.reader.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills named placeholders such as {@code {CUSTOMER}} (capitals, digits and underscores) in a
 * text, usually a URL resource. {@link #replace} needs the placeholder to be in the text,
 * {@link #replaceOptional} fills it only if it is there; {@link #format} fails on a placeholder
 * left without a value.
 */
public final class Replace {

    /**
     * Only capitals, digits and underscores make a key, so {lower} or {A-B} stay as literal text.
     */
    private static final Pattern KEY = Pattern.compile("\\{([A-Z0-9_]+)\\}");

    private final CharSequence pattern;
    private final Map<String, CharSequence> values = new HashMap<>();

    private Replace(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static Replace in(CharSequence pattern) {
        return new Replace(pattern);
    }

    public static Replace in(@StringRes int patternResId) {
        return new Replace(Application.getVR().getString(patternResId));
    }

    public Replace replace(String key, CharSequence value) {
        // Checks for the literal {key}, so a mistyped key fails here instead of going unnoticed.
        if (!contains(key)) {
            throw new IllegalArgumentException("No placeholder {" + key + "} in " + pattern);
        }
        return replaceOptional(key, value);
    }

    public Replace replace(String key, int value) {
        return replace(key, String.valueOf(value));
    }

    public Replace replaceOptional(String key, CharSequence value) {
        // A null value is stored as an empty string, so format removes the placeholder instead of
        // failing.
        values.put(key, value == null ? "" : value);
        return this;
    }

    public Replace replaceOptional(String key, int value) {
        return replaceOptional(key, String.valueOf(value));
    }

    private boolean contains(String key) {
        return pattern.toString().contains("{" + key + "}");
    }

    public CharSequence format() {
        Matcher matcher = KEY.matcher(pattern);
        // StringBuffer, because Matcher.appendReplacement takes one here.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            CharSequence value = values.get(matcher.group(1));
            if (value == null) {
                throw new IllegalArgumentException("No value for placeholder " + matcher.group() + " in " + pattern);
            }
            // quoteReplacement stops $ and \ in a value from being read as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
