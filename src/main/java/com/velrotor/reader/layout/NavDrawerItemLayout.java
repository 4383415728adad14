/*
 * Implements the base navigation drawer entry: a horizontal row with an icon and title, configured
 * from XML attributes. The attributes set the target activity class, the root flag, the request
 * code, whether the user must be validated, and offline availability. A click goes through
 * handleNavDrawerClick, which stores the hosting activity and then either starts validation (only
 * with network) or calls startActivity directly. Every later step uses the stored activity.
 * Subclasses override startActivity and executeValidateUser to change how the target is launched
 * or validated.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemLayout extends LinearLayout {


    /**
     * Started activities receive the item's id, its XML id entry name, under this key.
     */
    public static final String EXTRA_NAV_DRAWER_ITEM_ID = "extra_nav_drawer_item_id";

    private static final String logTag = NavDrawerItemLayout.class.getSimpleName();

    /**
     * Set only by handleNavDrawerClick; startActivity, executeValidateUser and
     * handleValidationNoAccess dereference it, so they need a prior click.
     */
    protected BaseActivity mActivity;
    protected boolean mRootActivity;
    /**
     * A negative request code makes startActivityForResult behave like startActivity, with no
     * result delivered.
     */
    protected int mRequestCode = -1;
    protected String mActivityClass;
    protected String mId;
    protected boolean mAvailableInOfflineMode;
    protected boolean mValidate;
    protected String mTitle;

    public NavDrawerItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setFocusable(true);

        // Inflate with this as root, and add to this.
        LayoutInflater.from(context).inflate(R.layout.navdrawer_item, this, true);

        try {
            // When the view's id has no resource entry, NotFoundException is caught and mId stays
            // null, which startActivity checks before adding the extra.
            mId = Application.getVR().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            // no id
        }

        final TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.NavDrawerArguments, 0, 0);
        mActivityClass = ta.getString(R.styleable.NavDrawerArguments_nav_drawer_item_class);
        // Defaults are: root true, request code -1, validate false. Offline availability defaults
        // to the opposite of validate, so an item that needs validation is not offline unless the
        // attribute says so.
        mRootActivity = ta.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_root_activity, true);
        mRequestCode = ta.getInt(R.styleable.NavDrawerArguments_nav_drawer_item_request_code, -1);
        mValidate = ta.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_validate, false);
        mAvailableInOfflineMode = ta.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_available_offline, !mValidate);
        // 0 means "no icon"; setIcon then hides the image view.
        int resourceId = ta.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_icon, 0);
        int titleId = ta.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_title, 0);
        setIcon(resourceId);
        // Without a title attribute mTitle stays null. The int argument is boxed, so this calls
        // the Integer overload that resolves the string.
        if (titleId > 0) {
            setTitle(titleId);
        }
        // The TypedArray must not be read after recycle, so every attribute is read above.
        ta.recycle();
    }

    protected void executeValidateUser() {
        NavDrawerValidateUserTask.Companion.validateUser(
                GenericComponentWrapper.Companion
                        .getGenericComponent(mActivity.getApplication())
                        .authenticateManager(),
                mActivity,
                this
        );
    }

    public void handleNavDrawerClick(BaseActivity activity) {
        mActivity = activity;
        // Check if connected to network and exists url
        if (mValidate) {
            // Without network only a toast is shown: no spinner, no validation, nothing started.
            if (NetworksUtility.isNetworkAvailable()) {
                // The spinner is switched on before validation starts; nothing in this class
                // switches it off.
                mActivity.setSpinnerState(true);
                executeValidateUser();
            } else {
                Toast.makeText(mActivity, R.string.no_network, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity();
        }
    }

    /**
     * The dialog cannot be cancelled, so dismissing it requires OK, which opens the login/buy
     * screen with this item's id.
     */
    protected void handleValidationNoAccess() {
        new AlertDialog.Builder(mActivity)
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.login_message_title)
                .setMessage(R.string.you_are_not_logged_in)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Redirect to login/buy
                        Intent intent = new Intent(mActivity, LoginBuyActivity.class);
                        intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                        mActivity.startActivity(intent);
                    }
                }).setCancelable(false).show();
    }

    public void setIcon(int resourceId) {
        ImageView iv = findViewById(R.id.icon);
        // GONE rather than INVISIBLE, so a row without an icon takes no space for it.
        iv.setVisibility(resourceId > 0 ? VISIBLE : GONE);
        if (resourceId > 0) {
            iv.setImageResource(resourceId);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    protected void startActivity() {
        // A null or empty class name makes the click do nothing, as does a null intent from
        // ActivityUtility.
        if (mActivityClass != null && mActivityClass.length() > 0) {
            Intent intent = ActivityUtility.getIntentForClass(mActivityClass);

            // If drawer item is root activity ancestor or the toplevel activity, we have special
            // requirements. First clear current task and then add
            if (isRootActivity() && intent != null) {
                // NEW_TASK with CLEAR_TASK makes the target the only activity in its task;
                // TASK_ON_HOME places the home screen behind it, so Back leaves the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            }

            // Start activity
            if (intent != null) {
                if (getItemId() != null) {
                    intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                }
                mActivity.startActivityForResult(intent, mRequestCode);
                // Zero resources turn off the activity transition animation.
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Resolves the string through the application resources held by ContextHolder and then goes
     * through setTitle(String), so subclass overrides of that method also apply.
     */
    public void setTitle(@StringRes Integer titleResource) {
        setTitle(ContextHolder.Companion.getInstance().appResources.getString(titleResource));
    }

    public String getItemId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAvailableInOfflineMode() {
        return mAvailableInOfflineMode;
    }

    public boolean isRootActivity() {
        return mRootActivity;
    }

    public void setActivityClass(String activityClass) {
        mActivityClass = activityClass;
    }

    public void setItemId(String id) {
        mId = id;
    }

    /**
     * Changing validation here does not recompute the offline default chosen in the constructor.
     */
    public void setValidate(boolean validate) {
        mValidate = validate;
    }

    public boolean shouldValidate() {
        return mValidate;
    }
}
