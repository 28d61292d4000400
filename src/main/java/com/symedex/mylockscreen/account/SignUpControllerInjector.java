/*
 * Copies SignUpController's three dependencies (registration service, session preference and
 * account service) into its package-visible fields, taking one value from each Provider.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.services.registration.RegistrationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpControllerInjector implements MembersInjector {
  private final Provider<RegistrationService> apiProvider;
  private final Provider<StringPref> sessionProvider;
  private final Provider<AccountService> statusProvider;

  public SignUpControllerInjector(Provider<RegistrationService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<AccountService> statusProvider) {
    // These asserts only run when JVM assertions are enabled.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert statusProvider != null;
    this.statusProvider = statusProvider;
  }

  public static MembersInjector<SignUpController> create(
      Provider<RegistrationService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<AccountService> statusProvider) {    
    return new SignUpControllerInjector(apiProvider, sessionProvider, statusProvider);
  }

  /**
   * A null instance throws NullPointerException; otherwise each provider's get() is called once.
   */
  public void injectFields(SignUpController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.session = sessionProvider.get();
    instance.statusStore = statusProvider.get();
  }

@Override
public void injectMembers(Object target) {
    // A target that is not a SignUpController throws ClassCastException.
    injectFields((SignUpController)target);
}

}
