package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.preferences.UserPreferences;

/**
 * The saved credentials: email and password, a subscription number or a voucher (one kind at a
 * time). They are sent with every authentication; access is decided by the server.
 */
public final class User {

    private User() {
    }

    private static UserPreferences prefs() {
        // A new UserPreferences on every call; nothing is held here.
        return new UserPreferences();
    }

    public static boolean hasCredentials() {
        UserPreferences p = prefs();
        // The password is not looked at: an email alone counts as credentials.
        return notEmpty(p.getEmail()) || notEmpty(p.getSubscriptionNumber()) || notEmpty(p.getVoucher());
    }

    public static void setCredentials(String email, String password) {
        // Cleared first so that only one kind of credential is ever saved. clear also resets the
        // Smart Lock flag, so that flag must be set afterwards.
        clear();
        UserPreferences p = prefs();
        p.setEmail(email);
        p.setPassword(password);
    }

    public static void setSubscription(String subscriptionNumber) {
        clear();
        prefs().setSubscriptionNumber(subscriptionNumber);
    }

    public static void setVoucher(String voucher) {
        clear();
        prefs().setVoucher(voucher);
    }

    /** Whether the credentials came from Smart Lock rather than the login screen. */
    public static void setCredentialsFromSmartLock(boolean fromSmartLock) {
        prefs().setCredentialsFromSmartLock(fromSmartLock);
    }

    public static void clear() {
        UserPreferences p = prefs();
        p.setEmail(null);
        p.setPassword(null);
        p.setSubscriptionNumber(null);
        p.setVoucher(null);
        p.setCredentialsFromSmartLock(false);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
