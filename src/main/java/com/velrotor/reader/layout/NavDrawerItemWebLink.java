/*
 * Implements a web drawer entry whose screen title follows its drawer label and whose URL setter
 * ignores empty values.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class NavDrawerItemWebLink extends NavDrawerItemWeb {

    public NavDrawerItemWebLink(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Also runs during the base constructor when a title attribute is present, before the web
        // parent's null check on mScreenTitle.
        mScreenTitle = title;
    }

    @Override
    public void setUrl(String url) {
        // Don't replace defaults with empty urls
        if (!TextUtils.isEmpty(url)) {
            // Assigns the field directly instead of calling super.setUrl, so a null or empty URL
            // leaves the previous one in place.
            mUrl = url;
        }
    }
}
