/*
 * Fills an AccountFragment's dependency fields from eight providers through Dagger's
 * MembersInjector contract. The constructor and the static create factory only store the
 * providers. Nothing is fetched until injectMembers runs, which takes one value from each provider
 * and writes it into the matching package-visible field of the fragment. One injector can
 * therefore serve any number of fragment instances.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<AccountService> sessionProvider;

  private final Provider<FirebaseViewTracker> preferencesProvider;

  private final Provider<SettingsManager> userProvider;

  /**
   * The four StringPref providers share a type, so only their position in the constructor decides
   * which field each fills: first goes to messageTextStore, second to messageStartStore, third to
   * messageEndStore, fourth to lastCreditItemStore.
   */
  private final Provider<StringPref> firstProvider;

  private final Provider<StringPref> secondProvider;

  private final Provider<StringPref> thirdProvider;

  private final Provider<BooleanPref> analyticsProvider;

  private final Provider<StringPref> fourthProvider;

  public AccountFragment_MembersInjector(Provider<AccountService> sessionProvider,
      Provider<FirebaseViewTracker> preferencesProvider, Provider<SettingsManager> userProvider,
      Provider<StringPref> firstProvider, Provider<StringPref> secondProvider,
      Provider<StringPref> thirdProvider, Provider<BooleanPref> analyticsProvider,
      Provider<StringPref> fourthProvider) {
    // Java asserts run only when assertions are enabled; otherwise a null provider is stored here
    // and surfaces as a NullPointerException at the first injectMembers call.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert firstProvider != null;
    this.firstProvider = firstProvider;
    assert secondProvider != null;
    this.secondProvider = secondProvider;
    assert thirdProvider != null;
    this.thirdProvider = thirdProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert fourthProvider != null;
    this.fourthProvider = fourthProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<AccountService> sessionProvider,
      Provider<FirebaseViewTracker> preferencesProvider, Provider<SettingsManager> userProvider,
      Provider<StringPref> firstProvider, Provider<StringPref> secondProvider,
      Provider<StringPref> thirdProvider, Provider<BooleanPref> analyticsProvider,
      Provider<StringPref> fourthProvider) {
    return new AccountFragment_MembersInjector(
        sessionProvider,
        preferencesProvider,
        userProvider,
        firstProvider,
        secondProvider,
        thirdProvider,
        analyticsProvider,
        fourthProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // A null fragment is rejected before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are queried once each in this order; if one get() throws, the earlier fields keep
    // their new values and the later ones stay unset.
    instance.accountManager = sessionProvider.get();
    instance.tracker = preferencesProvider.get();
    instance.configRepository = userProvider.get();
    instance.messageTextStore = firstProvider.get();
    instance.messageStartStore = secondProvider.get();
    instance.messageEndStore = thirdProvider.get();
    instance.messageBoxDismissed = analyticsProvider.get();
    instance.lastCreditItemStore = fourthProvider.get();
  }
}
