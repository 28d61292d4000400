/*
 * Injects an InviteFriendsFragment, taking a FirebaseViewTracker for screenTracker and a
 * NetworkChecker for invitePresenter from providers stored at construction. Values are fetched
 * only when injectMembers runs.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.NetworkChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteFriendsFragment_MembersInjector implements MembersInjector<InviteFriendsFragment> {
  private final Provider<FirebaseViewTracker> sessionProvider;

  private final Provider<NetworkChecker> inviteProvider;

  public InviteFriendsFragment_MembersInjector(Provider<FirebaseViewTracker> sessionProvider,
      Provider<NetworkChecker> inviteProvider) {
    // The asserts catch null providers only when assertions are enabled; otherwise a null surfaces
    // later as a NullPointerException in injectMembers.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert inviteProvider != null;
    this.inviteProvider = inviteProvider;
  }

  public static MembersInjector<InviteFriendsFragment> create(
      Provider<FirebaseViewTracker> sessionProvider, Provider<NetworkChecker> inviteProvider) {
    return new InviteFriendsFragment_MembersInjector(
        sessionProvider,
        inviteProvider);
  }

  @Override
  public void injectMembers(InviteFriendsFragment instance) {
    // A null fragment is refused before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.screenTracker = sessionProvider.get();
    instance.invitePresenter = inviteProvider.get();
  }
}
