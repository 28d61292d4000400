/*
 * Assigns every injected field of an AccountService from a matching Provider. The constructor,
 * reached through create, stores twelve providers, and each injectMembers call asks each provider
 * for a value and writes it straight into the package-private fields, so it must run before the
 * service uses them. Whether separate injections share instances depends on each provider, not on
 * this class.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.services.tracking.TrackingService;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * As a MembersInjector it fills fields of an existing instance and never constructs one.
 */
public final class AccountService_Factory implements MembersInjector<AccountService> {
  private final Provider<com.symedex.mylockscreen.services.account.AccountService> apiProvider;
    /**
     * Fills AccountService.referralApi; the matching constructor parameter is named refProvider.
     */
    private final Provider<TrackingService> referralApiProvider;
  private final Provider<StringPref> sessionProvider;
  private final Provider<IntPref> userIdProvider;
  private final Provider<StringPref> userNameProvider;
  private final Provider<IntPref> levelProvider;
  private final Provider<BooleanPref> premiumProvider;
  private final Provider<BooleanPref> verifiedProvider;
  /**
   * Feeds the pinEnabled field; avatarProvider, emailProvider and phoneProvider feed the fields
   * avatarUrl, email and phone.
   */
  private final Provider<BooleanPref> pinProvider;
  private final Provider<StringPref> avatarProvider;
  private final Provider<StringPref> emailProvider;
  private final Provider<StringPref> phoneProvider;

  public AccountService_Factory(
Provider<com.symedex.mylockscreen.services.account.AccountService> apiProvider, Provider<TrackingService> refProvider,
      Provider<StringPref> sessionProvider,
      Provider<IntPref> userIdProvider,
      Provider<StringPref> userNameProvider,
      Provider<IntPref> levelProvider,
      Provider<BooleanPref> premiumProvider,
      Provider<BooleanPref> verifiedProvider,
      Provider<BooleanPref> pinProvider,
      Provider<StringPref> avatarProvider,
      Provider<StringPref> emailProvider,
      Provider<StringPref> phoneProvider) {
    // assert only runs when assertions are enabled, so otherwise a null provider is stored and
    // fails later with a NullPointerException when injectMembers calls get on it.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
      assert refProvider != null;
    this.referralApiProvider = refProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert userIdProvider != null;
    this.userIdProvider = userIdProvider;
    assert userNameProvider != null;
    this.userNameProvider = userNameProvider;
    assert levelProvider != null;
    this.levelProvider = levelProvider;
    assert premiumProvider != null;
    this.premiumProvider = premiumProvider;
    assert verifiedProvider != null;
    this.verifiedProvider = verifiedProvider;
    assert pinProvider != null;
    this.pinProvider = pinProvider;
    assert avatarProvider != null;
    this.avatarProvider = avatarProvider;
    assert emailProvider != null;
    this.emailProvider = emailProvider;
    assert phoneProvider != null;
    this.phoneProvider = phoneProvider;
  }

  /**
   * Forwards the providers in the same order to the constructor; several parameters share a type,
   * such as the StringPref ones, so swapped arguments still compile but fill the wrong fields.
   */
  public static MembersInjector<AccountService> create(
      Provider<com.symedex.mylockscreen.services.account.AccountService> apiProvider,
          Provider<TrackingService> refProvider,
      Provider<StringPref> sessionProvider,
      Provider<IntPref> userIdProvider,
      Provider<StringPref> userNameProvider,
      Provider<IntPref> levelProvider,
      Provider<BooleanPref> premiumProvider,
      Provider<BooleanPref> verifiedProvider,
      Provider<BooleanPref> pinProvider,
      Provider<StringPref> avatarProvider,
      Provider<StringPref> emailProvider,
      Provider<StringPref> phoneProvider) {  
    return new AccountService_Factory(apiProvider, refProvider, sessionProvider, userIdProvider, userNameProvider, levelProvider, premiumProvider, verifiedProvider, pinProvider, avatarProvider, emailProvider, phoneProvider);
  }

  @Override 
  public void injectMembers(AccountService instance) {
    // A null instance is rejected with an explicit message before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get runs once per injection, in this field order.
    instance.api = apiProvider.get();
      instance.referralApi = referralApiProvider.get();
    instance.session = sessionProvider.get();
    instance.userId = userIdProvider.get();
    instance.userName = userNameProvider.get();
    instance.level = levelProvider.get();
    instance.premium = premiumProvider.get();
    instance.verified = verifiedProvider.get();
    instance.pinEnabled = pinProvider.get();
    instance.avatarUrl = avatarProvider.get();
    instance.email = emailProvider.get();
    instance.phone = phoneProvider.get();
  }
}
