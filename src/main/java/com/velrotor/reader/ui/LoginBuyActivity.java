package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.NavDrawerItemLayout;
import com.velrotor.reader.layout.SlidingTabLayout;
import com.velrotor.reader.login.StandardLoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The login/buy screen: tabs login, subscription number, buy and voucher, as its caller's extras
 * (else the loginbuy_show_*_tab settings) say. A login that gives access ends it with RESULT_OK and
 * the caller's extras back; started from a drawer item, that item's screen then opens.
 */
public class LoginBuyActivity extends BaseActivity {

    /** Extra query the login sends along (the validation source of the caller). */
    public static final String EXTRA_ALTERNATIVE_INPUT = "loginbuy.alternative_input_key";

    private final List<Fragment> mPages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private ProgressBar mProgress;
    /**
     * This is set when a drawer item's screen is opened after login. Finishing then waits for the
     * spinner to go off.
     */
    private boolean mFinishWhenIdle;

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_buy);
        setTitle(R.string.loginbuy_title);
        mProgress = findViewById(R.id.loginbuy_progress);
        Intent intent = getIntent();
        // A caller's extra overrides the setting default. The order of these checks is the tab
        // order.
        if (intent.getBooleanExtra(EXTRA_SUPPORTS_LOGIN, mSupportsLogin)) {
            addPage(new StandardLoginFragment(), R.string.loginbuy_tab_login);
        }
        if (intent.getBooleanExtra(EXTRA_SUPPORTS_SUBSCRIPTION_NUMBER, mSupportsSubscriptionNumber)) {
            addPage(new SubscriptionFragment(), R.string.loginbuy_tab_subscription);
        }
        if (intent.getBooleanExtra(EXTRA_SUPPORTS_BUY, mSupportsBuy)) {
            // The buy page comes from the current authenticate provider, so authenticateManager
            // must be injected by now.
            addPage(authenticateManager.getProvider().getBuyFragment(), R.string.loginbuy_tab_buy);
        }
        if (intent.getBooleanExtra(EXTRA_SUPPORTS_VOUCHER, mSupportsVoucher)) {
            addPage(new VoucherFragment(), R.string.loginbuy_tab_voucher);
        }
        ViewPager pager = findViewById(R.id.loginbuy_view_pager);
        // All tabs keep their views, so a tab's result is not shown again when it comes back.
        pager.setOffscreenPageLimit(Math.max(1, mPages.size()));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        // The tab strip shows only with two or more pages.
        if (mPages.size() > 1) {
            SlidingTabLayout tabs = findViewById(R.id.sliding_tabs);
            tabs.setVisibility(View.VISIBLE);
            tabs.setViewPager(pager);
        }
        String message = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
        // Only on first creation, so a rotation does not show the dialog again.
        if (savedInstanceState == null && message != null && !message.isEmpty()) {
            showErrorDialog(message);
        }
    }

    private void addPage(Fragment page, int title) {
        mPages.add(page);
        mTitles.add(getString(title));
    }

    /** The extra query of the caller, for the login. */
    public String getAlternativeInput() {
        return getIntent().getStringExtra(EXTRA_ALTERNATIVE_INPUT);
    }

    /**
     * A tab's login gave access (the credentials are saved): the caller gets its extras back. A
     * drawer item that sent the user here is opened through the drawer, once its validation is done.
     */
    public void onLoggedIn() {
        // The caller's extras are copied into the result.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        String item = getIntent().getStringExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID);
        // The item's name is resolved to a view id. With no extra or an unknown name this gives 0,
        // and no view.
        int id = item == null ? 0 : getResources().getIdentifier(item, "id", getPackageName());
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof NavDrawerItemLayout) {
            mFinishWhenIdle = true;
            ((NavDrawerItemLayout) view).handleNavDrawerClick(this);
        }
        // If nothing is loading, it finishes now. Otherwise setSpinnerState(false) finishes it.
        if (mProgress.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void setSpinnerState(boolean visible) {
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Finishes once the drawer item's work hides the spinner. Without a drawer item, hiding it
        // does nothing more.
        if (!visible && mFinishWhenIdle) {
            finish();
        }
    }
}
