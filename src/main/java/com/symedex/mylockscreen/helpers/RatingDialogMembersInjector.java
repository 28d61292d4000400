/*
 * Dagger members injector that fills the two fields of a RatingDialogDependencies holder, the
 * fields showRatingDialog reads. injectMembers rejects a null holder, then pulls a StringPref and
 * a BooleanPref from their providers and assigns them. injectFields only delegates to
 * injectMembers.
 */
package com.symedex.mylockscreen.helpers;

import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * A {@link MembersInjector} that injects the members of {@link DialogUtils.RatingDialogDependencies}.
 */
public final class RatingDialogMembersInjector implements MembersInjector<DialogUtils.RatingDialogDependencies> {
  private final Provider<StringPref> appSettingsProvider;
  private final Provider<BooleanPref> ratingStoreProvider;

  public RatingDialogMembersInjector(
      Provider<StringPref> appSettingsProvider, 
      Provider<BooleanPref> ratingStoreProvider) {

    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert ratingStoreProvider != null;
    this.ratingStoreProvider = ratingStoreProvider;
  }

  public static MembersInjector<DialogUtils.RatingDialogDependencies> create(
      Provider<StringPref> appSettingsProvider, 
      Provider<BooleanPref> ratingStoreProvider) {
    return new RatingDialogMembersInjector(appSettingsProvider, ratingStoreProvider);
  }

  @Override
  public void injectMembers(DialogUtils.RatingDialogDependencies instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again; whether the same preference object comes back depends on
    // them.
    instance.appSettings = appSettingsProvider.get();
    instance.ratingStore = ratingStoreProvider.get();
  }

  public void injectFields(DialogUtils.RatingDialogDependencies instance) {
    this.injectMembers(instance);
  }
}
