/*
 * Implements a drawer entry that starts its target activity by class name inside the current task,
 * sliding the new screen in and the old one out. No task flags are added, so the root attribute
 * has no effect here. A class that cannot be loaded is only logged.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class NavDrawerItemSlideIn extends NavDrawerItemLayout {

    private static final String logTag = NavDrawerItemSlideIn.class.getSimpleName();

    public NavDrawerItemSlideIn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void startActivity() {
        if (mActivityClass != null && mActivityClass.length() > 0) {
            try {
                Class<?> activityClass = Class.forName(mActivityClass);
                Intent intent = new Intent(getContext(), activityClass);
                // Added even when the id is null, unlike the base startActivity.
                intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                try {
                    // slide_in_left animates the incoming activity and slide_out_left the outgoing
                    // one.
                    Bundle bundle = ActivityOptions
                            .makeCustomAnimation(
                                    mActivity,
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_left
                            )
                            .toBundle();
                    mActivity.startActivityForResult(intent, mRequestCode, bundle);
                } catch (NoClassDefFoundError e) {
                    // Without options the system's default transition is used.
                    mActivity.startActivityForResult(intent, mRequestCode);
                }
            } catch (ClassNotFoundException e) {
                L.e(logTag, e.getMessage(), e);
            }
        }
    }

}
