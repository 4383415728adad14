/*
 * Checks Replace's placeholder filling. replaceOptional fills every occurrence of a name and
 * ignores names the template lacks, while replace requires the placeholder to be present. format
 * throws when {ID} is left unfilled, yet {raw} passes through unchanged.
 */
package com.velrotor.reader.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ReplaceTest {

    @Test
    public void fillsEveryPlaceholderAndSkipsOptionalOnesThatAreAbsent() {
        String url = Replace.in("http://127.0.0.1/search?q={QUERY}&o={OFFSET}&t={TITLES}&again={QUERY}&json={raw}")
                .replaceOptional("QUERY", "a$1\\b")
                .replaceOptional("OFFSET", 20)
                .replaceOptional("TITLES", "")
                .replaceOptional("LANGUAGE", "da")
                .format().toString();
        assertEquals("http://127.0.0.1/search?q=a$1\\b&o=20&t=&again=a$1\\b&json={raw}", url);
    }

    @Test
    public void aRequiredPlaceholderMustBeThereAndEveryPlaceholderNeedsAValue() {
        assertThrows(IllegalArgumentException.class, () -> Replace.in("http://x/{ID}").replace("TITLES", "a"));
        assertEquals("http://x/a", Replace.in("http://x/{TITLES}").replace("TITLES", "a").format().toString());
        assertThrows(IllegalArgumentException.class, () -> Replace.in("http://x/{ID}?t={TITLES}").replaceOptional("ID", 1).format());
    }
}
