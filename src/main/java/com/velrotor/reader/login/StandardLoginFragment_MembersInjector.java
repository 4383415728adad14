/*
 * Dagger's members injector for StandardLoginFragment: it holds a Provider of UserPreferences and,
 * in injectMembers, asks it for an instance and writes that instance into the fragment's userPrefs
 * field.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.preferences.UserPreferences;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class StandardLoginFragment_MembersInjector implements MembersInjector<StandardLoginFragment> {
  private final Provider<UserPreferences> userPrefsProvider;

  public StandardLoginFragment_MembersInjector(Provider<UserPreferences> userPrefsProvider) {
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<StandardLoginFragment> create(Provider<UserPreferences> userPrefsProvider) {
    return new StandardLoginFragment_MembersInjector(userPrefsProvider);
  }

  @Override
  public void injectMembers(StandardLoginFragment instance) {
    // Each injection calls get() again; whether that returns a shared instance depends on how
    // UserPreferences is bound.
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  // Static, so a caller that already holds a UserPreferences can set the field without a provider.
  @InjectedFieldSignature("com.velrotor.reader.login.StandardLoginFragment.userPrefs")
  public static void injectUserPrefs(StandardLoginFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
