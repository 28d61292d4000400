/*
 * Sets NetworkChecker's single injected preference from its provider. The checker reads that field
 * in checkNetwork, so injection must happen before that method is called.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.di.prefs.IntPref;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NetworkCheckerMembersInjector implements MembersInjector {
    private final Provider<IntPref> networkInfoProvider;

    public NetworkCheckerMembersInjector(Provider<IntPref> networkInfoProvider) {
        assert networkInfoProvider != null;
        this.networkInfoProvider = networkInfoProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Unchecked cast: any other type throws ClassCastException.
        injectFields((NetworkChecker) instance);
    }

    public void injectFields(NetworkChecker instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every injection, so each checker receives whatever instance it
        // returns at that moment.
        instance.networkInfo = networkInfoProvider.get();
    }

    public static MembersInjector<NetworkChecker> create(Provider<IntPref> networkInfoProvider) {
        return new NetworkCheckerMembersInjector(networkInfoProvider);
    }
}
