/*
 * Implements the drawer entry for the RSS screen, whose validation requirement comes from a
 * resource rather than XML. The constructor overrides the XML validate value and then re-reads the
 * offline attribute so its default follows the new flag. Validation is tagged with the RSS source,
 * and startActivity loads the target class by name. It then launches it in a cleared task with no
 * transition.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.authenticate.ValidationSource;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

public class NavDrawerItemRss extends NavDrawerItemLayout {

    private static final String logTag = NavDrawerItemRss.class.getSimpleName();

    public NavDrawerItemRss(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        // Whether RSS items require validation is configured by a resource
         setValidate(Application.getVR().getBoolean(R.bool.rss_should_validate));
        // The offline default follows the validation just set, as in NavDrawerItemLayout.
        final TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.NavDrawerArguments, 0, 0);
        // With rss_should_validate true and no offline attribute, the item is not available
        // offline; an explicit attribute still wins.
        mAvailableInOfflineMode = ta.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_available_offline, !mValidate);
        ta.recycle();
    }

    @Override
    protected void executeValidateUser() {
        final AuthenticateManager am = GenericComponentWrapper.Companion
                .getGenericComponent(mActivity.getApplication())
                .authenticateManager();

        NavDrawerValidateUserTask.Companion.validateUser(
                am,
                mActivity,
                this,
                ValidationSource.Rss.INSTANCE
        );
    }

    @Override
    protected void startActivity() {
        if (mActivityClass != null && mActivityClass.length() > 0) {
            try {
                // A class name that cannot be found is logged and nothing starts.
                Class<?> activityClass = Class.forName(mActivityClass);
                Intent intent = new Intent(getContext(), activityClass);
                // The task-clearing flags are added whatever mRootActivity says.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                try {
                    // Custom animation resources of 0 mean no enter or exit animation. If building
                    // the options throws NoClassDefFoundError, the start is retried without
                    // options.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity, 0, 0).toBundle();
                    mActivity.startActivityForResult(intent, mRequestCode, bundle);
                } catch (NoClassDefFoundError e) {
                    mActivity.startActivityForResult(intent, mRequestCode);
                }
                // Suppresses the transition on both start paths.
                mActivity.overridePendingTransition(0, 0);
            } catch(ClassNotFoundException e) {
                L.e(logTag, e.getMessage(), e);
            }
        }

    }
}
