/*
 * Copies three dependencies into LoginController's package-visible fields, taking one value from
 * each Provider. create returns it typed as MembersInjector<LoginController>, and injectMembers
 * casts an untyped target before delegating to injectFields.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.services.user.LoginService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginControllerInjector implements MembersInjector {
  private final Provider<LoginService> apiProvider;
  private final Provider<StringPref> sessionProvider;
  private final Provider<AccountService> statusProvider;

  public LoginControllerInjector(Provider<LoginService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<AccountService> statusProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider fails
    // later, in injectFields.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert statusProvider != null;
    this.statusProvider = statusProvider;
  }

  public static MembersInjector<LoginController> create(
      Provider<LoginService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<AccountService> statusProvider) {    
    return new LoginControllerInjector(apiProvider, sessionProvider, statusProvider);
  }

  /**
   * Each provider's get() is called once per injection, so each instance receives whatever that
   * provider returns at that moment.
   */
  public void injectFields(LoginController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.session = sessionProvider.get();
    instance.statusStore = statusProvider.get();
  }

@Override
public void injectMembers(Object target) {
    // A target that is not a LoginController throws ClassCastException here.
    injectFields((LoginController)target);
}

}
