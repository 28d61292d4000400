/*
 * Builds the application's dependency graph and fills objects from it: initialize turns the
 * Builder's modules into memoized providers and one MembersInjector per AppInjector overload, and
 * each inject method only forwards its argument to the matching injector. The Application from
 * AppModule feeds both the OkHttp client, which leads through the Retrofit RestAdapter to the
 * service APIs, and SharedPreferences, which every typed preference wraps. Every Provider field is
 * wrapped by DoubleCheck and assigned once in the constructor, so all inject calls on one
 * component share the same instances. Components are only created through Builder.build, which
 * supplies default modules where none were set.
 */
package com.symedex.mylockscreen;

import android.app.Application;
import android.content.SharedPreferences;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.AccountService_Factory;
import com.symedex.mylockscreen.account.EventBusFactory;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.account.ImpressionTrackerFactory;
import com.symedex.mylockscreen.account.ImpressionTrackerMembersInjector;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SessionStoreFactory;
import com.symedex.mylockscreen.account.LoginControllerInjector;
import com.symedex.mylockscreen.account.NetworkChecker;
import com.symedex.mylockscreen.account.NetworkCheckerFactory;
import com.symedex.mylockscreen.account.NetworkCheckerMembersInjector;
import com.symedex.mylockscreen.account.ProviderModule;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.account.StorageFactory;
import com.symedex.mylockscreen.account.SettingsManagerInjector;
import com.symedex.mylockscreen.account.SignUpController;
import com.symedex.mylockscreen.account.ApiServiceFactory;
import com.symedex.mylockscreen.account.SignUpControllerInjector;
import com.symedex.mylockscreen.account.ViewTrackerFactory;
import com.symedex.mylockscreen.di.GsonFactory;
import com.symedex.mylockscreen.di.NetworkModule;
import com.symedex.mylockscreen.di.OkHttpClientFactory;
import com.symedex.mylockscreen.di.network.AccountServiceFactory;
import com.symedex.mylockscreen.di.network.ClientFactory;
import com.symedex.mylockscreen.di.network.ConverterFactory;
import com.symedex.mylockscreen.di.network.EndpointFactory;
import com.symedex.mylockscreen.di.network.ImpressionServiceFactory;
import com.symedex.mylockscreen.di.network.LoginServiceFactory;
import com.symedex.mylockscreen.di.network.RegistrationServiceFactory;
import com.symedex.mylockscreen.di.network.RestAdapterFactory;
import com.symedex.mylockscreen.di.network.ServiceModule;
import com.symedex.mylockscreen.di.network.ConfigServiceFactory;
import com.symedex.mylockscreen.di.network.TrackingServiceFactory;
import com.symedex.mylockscreen.services.impression.ImpressionService;
import com.symedex.mylockscreen.services.user.LoginService;
import com.symedex.mylockscreen.services.registration.RegistrationService;
import com.symedex.mylockscreen.services.settings.ConfigService;
import com.symedex.mylockscreen.services.tracking.TrackingService;
import com.symedex.mylockscreen.di.prefs.AppMessageClosedProvider;
import com.symedex.mylockscreen.di.prefs.AppMessageEndProvider;
import com.symedex.mylockscreen.di.prefs.AppMessageStartProvider;
import com.symedex.mylockscreen.di.prefs.AppMessageTextProvider;
import com.symedex.mylockscreen.di.prefs.BirthdateProvider;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.FacebookConnectedProvider;
import com.symedex.mylockscreen.di.prefs.FacebookLoginProvider;
import com.symedex.mylockscreen.di.prefs.GenderProvider;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.KeyGuardProvider;
import com.symedex.mylockscreen.di.prefs.LastPlaceholderIndexProvider;
import com.symedex.mylockscreen.di.prefs.LastSettingsUpdateProvider;
import com.symedex.mylockscreen.di.prefs.LatestCreditsHistoryItemProvider;
import com.symedex.mylockscreen.di.prefs.LoginTokenProvider;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.di.prefs.PreferencesModule;
import com.symedex.mylockscreen.di.prefs.PreferencesProvider;
import com.symedex.mylockscreen.di.prefs.ProfileCompletedCheckProvider;
import com.symedex.mylockscreen.di.prefs.ProfileCompletedProvider;
import com.symedex.mylockscreen.di.prefs.RatingAskedDateProvider;
import com.symedex.mylockscreen.di.prefs.RatingBlockedProvider;
import com.symedex.mylockscreen.di.prefs.RatingStoreProvider;
import com.symedex.mylockscreen.di.prefs.SavedImpressionsProvider;
import com.symedex.mylockscreen.di.prefs.SettingsProvider;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.di.prefs.SessionStoreProvider;
import com.symedex.mylockscreen.di.prefs.TodaysAdsSaveTimeProvider;
import com.symedex.mylockscreen.di.prefs.UserEmailProvider;
import com.symedex.mylockscreen.di.prefs.UserIdProvider;
import com.symedex.mylockscreen.di.prefs.ZipCodeProvider;
import com.symedex.mylockscreen.helpers.DialogUtils.RatingDialogDependencies;
import com.symedex.mylockscreen.helpers.RatingDialogMembersInjector;
import com.symedex.mylockscreen.lockscreen.AdManager;
import com.symedex.mylockscreen.lockscreen.AdManagerMembersInjector;
import com.symedex.mylockscreen.lockscreen.LockscreenActivity;
import com.symedex.mylockscreen.lockscreen.LockscreenActivityMembersInjector;
import com.symedex.mylockscreen.lockscreen.LockscreenReceiver;
import com.symedex.mylockscreen.lockscreen.LockscreenReceiverMembersInjector;
import com.symedex.mylockscreen.lockscreen.LockscreenService;
import com.symedex.mylockscreen.lockscreen.LockscreenServiceMembersInjector;
import com.symedex.mylockscreen.lockscreen.LockscreenUserPresentReceiver;
import com.symedex.mylockscreen.lockscreen.LockscreenUserPresentReceiverMembersInjector;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplayMembersInjector;
import com.symedex.mylockscreen.ui.activities.FyberActivity;
import com.symedex.mylockscreen.ui.activities.FyberActivityInjector;
import com.symedex.mylockscreen.ui.activities.KwizzAdActivity;
import com.symedex.mylockscreen.ui.activities.KwizzAdActivityInjector;
import com.symedex.mylockscreen.ui.activities.LoginActivity;
import com.symedex.mylockscreen.ui.activities.LoginActivityInjector;
import com.symedex.mylockscreen.ui.activities.LoginRegisterActivity;
import com.symedex.mylockscreen.ui.activities.LoginRegisterActivityInjector;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.MainActivityInjector;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;
import com.symedex.mylockscreen.ui.activities.SettingsActivityInjector;
import com.symedex.mylockscreen.ui.activities.StartActivity;
import com.symedex.mylockscreen.ui.activities.StartActivityInjector;
import com.symedex.mylockscreen.ui.activities.SupportActivity;
import com.symedex.mylockscreen.ui.activities.SupportActivityInjector;
import com.symedex.mylockscreen.ui.activities.TapjoyActivity;
import com.symedex.mylockscreen.ui.activities.TapjoyActivityInjector;
import com.symedex.mylockscreen.ui.activities.ObrorioActivity;
import com.symedex.mylockscreen.ui.activities.ObrorioActivityInjector;
import com.symedex.mylockscreen.ui.activities.WebViewActivity;
import com.symedex.mylockscreen.ui.activities.WebViewActivityInjector;
import com.symedex.mylockscreen.ui.fragments.AccountFragment;
import com.symedex.mylockscreen.ui.fragments.AccountFragment_MembersInjector;
import com.symedex.mylockscreen.ui.fragments.BaseTabContainer;
import com.symedex.mylockscreen.ui.fragments.BaseTabContainer_MembersInjector;
import com.symedex.mylockscreen.ui.fragments.EarnMoreFragment;
import com.symedex.mylockscreen.ui.fragments.EarnMoreFragment_MembersInjector;
import com.symedex.mylockscreen.ui.fragments.InviteFriendsFragment;
import com.symedex.mylockscreen.ui.fragments.InviteFriendsFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Target of inject(AccountService); built by AccountService_Factory and, unlike the other
   * injectors, fed from twelve providers.
   */
  private MembersInjector<AccountService> accountServiceMembersInjector;

  /**
   * Retrofit ConfigService from the shared RestAdapter; read only by the SettingsManager injector.
   */
  private Provider<ConfigService> settingsApiProvider;

  private Provider<StringPref> settingsProvider;

  private Provider<LongPref> lastSettingsUpdateProvider;

  private MembersInjector<SettingsManager> settingsManagerMembersInjector;

  /**
   * Supplies LoginController through SessionStoreFactory on the providerModule; used by the login,
   * start and register activities, EarnMoreFragment, BaseTabContainer and both lockscreen
   * receivers.
   */
  private Provider<LoginController> loginControllerProvider;

  private Provider<BooleanPref> facebookLoginProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private MembersInjector<StartActivity> startActivityMembersInjector;

  private Provider<SignUpController> signUpControllerProvider;

  private MembersInjector<LoginRegisterActivity> loginRegisterActivityMembersInjector;

  /**
   * Supplies SettingsManager through StorageFactory; used by seven injectors, from WebViewActivity
   * and MainActivity through the lockscreen activity to AdDisplay and AdManager.
   */
  private Provider<SettingsManager> settingsManagerProvider;

  private MembersInjector<WebViewActivity> webViewActivityMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  /**
   * This and the next three app message preferences are read only by the AccountFragment injector.
   */
  private Provider<StringPref> appMessageTextProvider;

  private Provider<StringPref> appMessageStartProvider;

  private Provider<StringPref> appMessageEndProvider;

  private Provider<BooleanPref> appMessageClosedProvider;

  private Provider<StringPref> latestCreditsHistoryItemProvider;

  private MembersInjector<AccountFragment> accountFragmentMembersInjector;

  private MembersInjector<EarnMoreFragment> earnMoreFragmentMembersInjector;

  private Provider<NetworkChecker> networkCheckerProvider;

  private MembersInjector<InviteFriendsFragment> inviteFriendsFragmentMembersInjector;

  private Provider<BooleanPref> keyGuardProvider;

  /**
   * Boolean preference built by RatingStoreProvider; given to the settings activity, lockscreen
   * activity, lockscreen receiver and lockscreen service injectors.
   */
  private Provider<BooleanPref> lockscreenEnabledProvider;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<SupportActivity> supportActivityMembersInjector;

  private Provider<ImpressionTracker> impressionTrackerProvider;

  private Provider<IntPref> lastPlaceholderIndexProvider;

  private MembersInjector<LockscreenActivity> lockscreenActivityMembersInjector;

  private MembersInjector<LockscreenReceiver> lockscreenReceiverMembersInjector;

  private Provider<LongPref> todaysAdsSaveTimeProvider;

  private MembersInjector<AdDisplay> adDisplayMembersInjector;

  private MembersInjector<AdManager> adManagerMembersInjector;

  private MembersInjector<LockscreenService> lockscreenServiceMembersInjector;

  private Provider<StringPref> savedImpressionsProvider;

  private Provider<ImpressionService> impressionApiProvider;

  private MembersInjector<ImpressionTracker> impressionTrackerMembersInjector;

  private MembersInjector<NetworkChecker> networkCheckerMembersInjector;

  private MembersInjector<TapjoyActivity> tapjoyActivityMembersInjector;

  private MembersInjector<BaseTabContainer> baseTabContainerMembersInjector;

  private MembersInjector<LockscreenUserPresentReceiver> lockscreenUserPresentReceiverMembersInjector;

  /**
   * Retrofit RegistrationService; read only by the SignUpController injector.
   */
  private Provider<RegistrationService> registrationApiProvider;

  private MembersInjector<SignUpController> signUpControllerMembersInjector;

  private Provider<StringPref> ratingAskedDateProvider;

  private Provider<BooleanPref> ratingBlockedProvider;

  private MembersInjector<RatingDialogDependencies> ratingDialogDependenciesMembersInjector;

  private MembersInjector<ObrorioActivity> obrorioActivityMembersInjector;

  private MembersInjector<FyberActivity> fyberActivityMembersInjector;

  private MembersInjector<KwizzAdActivity> kwizzAdActivityMembersInjector;

  /**
   * Memoized view tracker handed to the application and to most activity and fragment injectors.
   */
  private Provider<FirebaseViewTracker> firebaseViewTrackerProvider;

  private MembersInjector<MyLockscreenApplication> applicationMembersInjector;

  /**
   * Network chain: endpoint, application, OkHttp client, Retrofit client, Gson and converter all
   * feed getRestAdapterProvider, and every service API provider is built from that one adapter.
   */
  private Provider<Endpoint> provideEndpointProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<com.squareup.okhttp.OkHttpClient> okHttpClientProvider;

  private Provider<Client> provideClientProvider;

  private Provider<com.google.gson.Gson> provideGsonProvider;

  private Provider<Converter> getConverterProvider;

  private Provider<RestAdapter> getRestAdapterProvider;

  private Provider<LoginService> loginApiProvider;

  /**
   * Single SharedPreferences instance from the Application; the root of every typed preference
   * provider.
   */
  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<StringPref> loginTokenProvider;

  /**
   * Holds com.symedex.mylockscreen.account.AccountService from EventBusFactory; this shared object
   * goes to ten injectors, including the login and sign-up controllers, fragments,
   * SettingsActivity, AdManager and the Tapjoy, Fyber and Kwizz activities.
   */
  private Provider<AccountService> accountServiceProvider;

  private MembersInjector<LoginController> loginControllerMembersInjector;

  /**
   * A different type with the same simple name as the one accountServiceProvider holds, so it is
   * written fully qualified; built from the RestAdapter and read only by the AccountService
   * injector.
   */
  private Provider<com.symedex.mylockscreen.services.account.AccountService> accountApiProvider;

  private Provider<TrackingService> userApiProvider;

  private Provider<IntPref> userIdProvider;

  private Provider<StringPref> userEmailProvider;

  /**
   * IntPref built by SessionStoreProvider; the same instance reaches the AccountService,
   * AdDisplay, LockscreenService and ImpressionTracker injectors.
   */
  private Provider<IntPref> todaysAdsCountProvider;

  private Provider<BooleanPref> profileCompletedProvider;

  private Provider<BooleanPref> profileCompletedCheckProvider;

  private Provider<BooleanPref> facebookConnectedProvider;

  private Provider<StringPref> genderProvider;

  private Provider<StringPref> birthdateProvider;

  private Provider<StringPref> zipCodeProvider;

  /**
   * Only called from Builder.build, after every module field has been set or defaulted; the
   * Builder is read in initialize and not stored.
   */
  private DaggerAppComponent(Builder builder) {
    // This assert runs only when assertions are enabled; otherwise a null builder would fail at
    // the first module read in initialize.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating a component; the Builder constructor is private, so this is the only
   * way to get one.
   */
  public static Builder builder() {
    return new Builder();
  }

  // DoubleCheck.provider wraps a factory so that the component keeps a single instance of its value.
  private void initialize(final Builder builder) {
    // Each create call reads the provider fields at that moment, so a provider must be assigned
    // before any line that passes it on, or null would be handed to the factory. The view tracker
    // comes first because the application injector right below uses it.
    this.firebaseViewTrackerProvider =
        dagger.internal.DoubleCheck.provider(ViewTrackerFactory.create(builder.providerModule));

    this.applicationMembersInjector =
        ApplicationMembersInjector.create(firebaseViewTrackerProvider);

    // Endpoint, Client and Converter all come from serviceModule, which build always creates with
    // its default constructor.
    this.provideEndpointProvider =
        dagger.internal.DoubleCheck.provider(EndpointFactory.create(builder.serviceModule));

    this.provideApplicationProvider =
        dagger.internal.DoubleCheck.provider(ProvideApplicationFactory.create(builder.appModule));

    // The OkHttp client depends on the Application provider just above; DoubleCheck defers each
    // wrapped factory until its first get, so the client is built only when first needed.
    this.okHttpClientProvider =
        dagger.internal.DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, provideApplicationProvider));

    this.provideClientProvider =
        dagger.internal.DoubleCheck.provider(ClientFactory.create(builder.serviceModule, okHttpClientProvider));

    this.provideGsonProvider =
        dagger.internal.DoubleCheck.provider(GsonFactory.create(builder.networkModule));

    this.getConverterProvider =
        dagger.internal.DoubleCheck.provider(ConverterFactory.create(builder.serviceModule, provideGsonProvider));

    // The RestAdapter joins endpoint, client and converter. For example, the first get on
    // loginApiProvider needs the adapter, which needs the client, which needs okHttpClientProvider
    // and so the Application; each of these is then kept and reused by the other service APIs.
    this.getRestAdapterProvider =
        dagger.internal.DoubleCheck.provider(
            RestAdapterFactory.create(
                builder.serviceModule,
                provideEndpointProvider,
                provideClientProvider,
                getConverterProvider));

    // Login API built from the shared RestAdapter; read only by the LoginController injector.
    this.loginApiProvider =
        dagger.internal.DoubleCheck.provider(LoginServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    // SharedPreferences is derived from the same memoized Application; each preference provider
    // below wraps this one instance.
    this.providePreferencesProvider =
        dagger.internal.DoubleCheck.provider(PreferencesProvider.create(builder.preferencesModule, provideApplicationProvider));

    // Login token preference shared by the LoginController, AccountService, SettingsManager,
    // ImpressionTracker and SignUpController injectors.
    this.loginTokenProvider =
        dagger.internal.DoubleCheck.provider(LoginTokenProvider.create(builder.preferencesModule, providePreferencesProvider));

    // Comes from the providerModule rather than from a service API; the login controller injector
    // below needs it, so it is assigned before that injector.
    this.accountServiceProvider =
        dagger.internal.DoubleCheck.provider(EventBusFactory.create(builder.providerModule));

    // LoginController is filled with the login API, the token preference and the shared account
    // service, in that argument order.
    this.loginControllerMembersInjector =
        LoginControllerInjector.create(loginApiProvider, loginTokenProvider, accountServiceProvider);

    this.accountApiProvider =
        dagger.internal.DoubleCheck.provider(AccountServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    this.userApiProvider =
        dagger.internal.DoubleCheck.provider(TrackingServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    this.userIdProvider =
        dagger.internal.DoubleCheck.provider(UserIdProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.userEmailProvider =
        dagger.internal.DoubleCheck.provider(UserEmailProvider.create(builder.preferencesModule, providePreferencesProvider));

    // The ads count preference is built by SessionStoreProvider; it is needed here because the
    // AccountService injector below takes it.
    this.todaysAdsCountProvider =
        dagger.internal.DoubleCheck.provider(SessionStoreProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.profileCompletedProvider =
        dagger.internal.DoubleCheck.provider(ProfileCompletedProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.profileCompletedCheckProvider =
        dagger.internal.DoubleCheck.provider(
            ProfileCompletedCheckProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.facebookConnectedProvider =
        dagger.internal.DoubleCheck.provider(FacebookConnectedProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.facebookLoginProvider =
        dagger.internal.DoubleCheck.provider(FacebookLoginProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.genderProvider =
        dagger.internal.DoubleCheck.provider(GenderProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.birthdateProvider =
        dagger.internal.DoubleCheck.provider(BirthdateProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.zipCodeProvider =
        dagger.internal.DoubleCheck.provider(ZipCodeProvider.create(builder.preferencesModule, providePreferencesProvider));

    // Takes twelve providers, all of which must already be assigned above. The argument order must
    // match the constructor of AccountService_Factory, because several of the arguments
    // share the same type and a swap would still compile.
    this.accountServiceMembersInjector =
        AccountService_Factory.create(
            accountApiProvider,
            userApiProvider,
            loginTokenProvider,
            userIdProvider,
            userEmailProvider,
            todaysAdsCountProvider,
            profileCompletedProvider,
            facebookConnectedProvider,
            facebookLoginProvider,
            genderProvider,
            birthdateProvider,
            zipCodeProvider);

    this.settingsApiProvider =
        dagger.internal.DoubleCheck.provider(ConfigServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    this.settingsProvider =
        dagger.internal.DoubleCheck.provider(SettingsProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.lastSettingsUpdateProvider =
        dagger.internal.DoubleCheck.provider(LastSettingsUpdateProvider.create(builder.preferencesModule, providePreferencesProvider));

    // Config API, settings string, token, last update time and Gson make up this injector's five
    // providers, all assigned before it.
    this.settingsManagerMembersInjector =
        SettingsManagerInjector.create(
            settingsApiProvider,
            settingsProvider,
            loginTokenProvider,
            lastSettingsUpdateProvider,
            provideGsonProvider);

    // Assigned only after the AccountService injector because nothing earlier uses it; the login,
    // start and register activity injectors right below take it.
    this.loginControllerProvider =
        dagger.internal.DoubleCheck.provider(SessionStoreFactory.create(builder.providerModule));

    this.loginActivityMembersInjector =
        LoginActivityInjector.create(
            loginControllerProvider, firebaseViewTrackerProvider, facebookLoginProvider);

    this.startActivityMembersInjector =
        StartActivityInjector.create(loginControllerProvider, firebaseViewTrackerProvider);

    // SignUpController comes from ApiServiceFactory on the providerModule; only the register
    // activity injector takes this provider.
    this.signUpControllerProvider =
        dagger.internal.DoubleCheck.provider(ApiServiceFactory.create(builder.providerModule));

    this.loginRegisterActivityMembersInjector =
        LoginRegisterActivityInjector.create(
            loginControllerProvider, signUpControllerProvider, firebaseViewTrackerProvider);

    // SettingsManager comes from StorageFactory on the providerModule and is first needed by the
    // WebViewActivity injector.
    this.settingsManagerProvider =
        dagger.internal.DoubleCheck.provider(StorageFactory.create(builder.providerModule));

    this.webViewActivityMembersInjector =
        WebViewActivityInjector.create(
            settingsManagerProvider, firebaseViewTrackerProvider, userIdProvider);

    // MainActivity receives the raw SharedPreferences provider instead of a typed preference
    // wrapper.
    this.mainActivityMembersInjector =
        MainActivityInjector.create(settingsManagerProvider, providePreferencesProvider);

    // App message text, start and end are StringPref and closed is BooleanPref, all from the
    // shared preferences.
    this.appMessageTextProvider =
        dagger.internal.DoubleCheck.provider(AppMessageTextProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.appMessageStartProvider =
        dagger.internal.DoubleCheck.provider(AppMessageStartProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.appMessageEndProvider =
        dagger.internal.DoubleCheck.provider(AppMessageEndProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.appMessageClosedProvider =
        dagger.internal.DoubleCheck.provider(AppMessageClosedProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.latestCreditsHistoryItemProvider =
        dagger.internal.DoubleCheck.provider(
            LatestCreditsHistoryItemProvider.create(builder.preferencesModule, providePreferencesProvider));

    // Four of the eight providers here are StringPref, so their order must match
    // AccountFragment_MembersInjector.create exactly; a swap compiles and silently exchanges the
    // values.
    this.accountFragmentMembersInjector =
        AccountFragment_MembersInjector.create(
            accountServiceProvider,
            firebaseViewTrackerProvider,
            settingsManagerProvider,
            appMessageTextProvider,
            appMessageStartProvider,
            appMessageEndProvider,
            appMessageClosedProvider,
            latestCreditsHistoryItemProvider);

    // EarnMoreFragment gets the view tracker, account service, login controller, settings manager
    // and the profile completed check preference.
    this.earnMoreFragmentMembersInjector =
        EarnMoreFragment_MembersInjector.create(
            firebaseViewTrackerProvider,
            accountServiceProvider,
            loginControllerProvider,
            settingsManagerProvider,
            profileCompletedCheckProvider);

    // NetworkChecker comes from the providerModule; the inject(NetworkChecker) overload separately
    // fills an instance with the user id.
    this.networkCheckerProvider =
        dagger.internal.DoubleCheck.provider(NetworkCheckerFactory.create(builder.providerModule));

    this.inviteFriendsFragmentMembersInjector =
        InviteFriendsFragment_MembersInjector.create(
            firebaseViewTrackerProvider,
            networkCheckerProvider);

    this.keyGuardProvider =
        dagger.internal.DoubleCheck.provider(KeyGuardProvider.create(builder.preferencesModule, providePreferencesProvider));

    // Built by RatingStoreProvider from the shared preferences; the settings, lockscreen activity,
    // receiver and service injectors all read this one BooleanPref.
    this.lockscreenEnabledProvider =
        dagger.internal.DoubleCheck.provider(RatingStoreProvider.create(builder.preferencesModule, providePreferencesProvider));

    // keyGuardProvider, lockscreenEnabledProvider and facebookLoginProvider are all BooleanPref,
    // so their positions in this call are significant.
    this.settingsActivityMembersInjector =
        SettingsActivityInjector.create(
            keyGuardProvider,
            lockscreenEnabledProvider,
            firebaseViewTrackerProvider,
            accountServiceProvider,
            facebookLoginProvider);

    // SupportActivity gets the user id and email preferences and the view tracker.
    this.supportActivityMembersInjector =
        SupportActivityInjector.create(
            userIdProvider,
            userEmailProvider,
            firebaseViewTrackerProvider);

    // ImpressionTracker instances come from the providerModule for the lockscreen activity, while
    // inject(ImpressionTracker) fills one with its seven providers.
    this.impressionTrackerProvider =
        dagger.internal.DoubleCheck.provider(ImpressionTrackerFactory.create(builder.providerModule));

    this.lastPlaceholderIndexProvider =
        dagger.internal.DoubleCheck.provider(LastPlaceholderIndexProvider.create(builder.preferencesModule, providePreferencesProvider));

    // LockscreenActivity combines the settings manager, the impression tracker, the last
    // placeholder index, the lockscreen enabled flag and raw SharedPreferences.
    this.lockscreenActivityMembersInjector =
        LockscreenActivityMembersInjector.create(
            settingsManagerProvider,
            impressionTrackerProvider,
            lastPlaceholderIndexProvider,
            lockscreenEnabledProvider,
            providePreferencesProvider);

    // Both lockscreen receiver injectors take the login controller; only this one also gets the
    // enabled flag.
    this.lockscreenReceiverMembersInjector =
        LockscreenReceiverMembersInjector.create(
            loginControllerProvider, lockscreenEnabledProvider);

    // Save time preference paired with todaysAdsCountProvider; the AdDisplay, LockscreenService
    // and ImpressionTracker injectors each receive both.
    this.todaysAdsSaveTimeProvider =
        dagger.internal.DoubleCheck.provider(TodaysAdsSaveTimeProvider.create(builder.preferencesModule, providePreferencesProvider));

    // AdDisplay needs the ads count, the save time and the settings manager.
    this.adDisplayMembersInjector =
        AdDisplayMembersInjector.create(
            todaysAdsCountProvider,
            todaysAdsSaveTimeProvider,
            settingsManagerProvider);

    // AdManager gets only the settings manager and the shared account service.
    this.adManagerMembersInjector =
        AdManagerMembersInjector.create(settingsManagerProvider, accountServiceProvider);

    // The first and last arguments are both BooleanPref (key guard, enabled), with the ads count
    // and save time between them.
    this.lockscreenServiceMembersInjector =
        LockscreenServiceMembersInjector.create(
            keyGuardProvider,
            todaysAdsCountProvider,
            todaysAdsSaveTimeProvider,
            lockscreenEnabledProvider);

    // Saved impressions are kept as a StringPref and read only by the ImpressionTracker injector.
    this.savedImpressionsProvider =
        dagger.internal.DoubleCheck.provider(SavedImpressionsProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.impressionApiProvider =
        dagger.internal.DoubleCheck.provider(ImpressionServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    // ImpressionTracker is filled with seven providers: token, user id, Gson, saved impressions,
    // ads count, ads save time and the impression API, all assigned earlier.
    this.impressionTrackerMembersInjector =
        ImpressionTrackerMembersInjector.create(
            loginTokenProvider,
            userIdProvider,
            provideGsonProvider,
            savedImpressionsProvider,
            todaysAdsCountProvider,
            todaysAdsSaveTimeProvider,
            impressionApiProvider);

    // Fills a NetworkChecker with only the user id preference.
    this.networkCheckerMembersInjector =
        NetworkCheckerMembersInjector.create(userIdProvider);

    // Tapjoy, Fyber and Kwizz activities each receive only the shared account service.
    this.tapjoyActivityMembersInjector =
        TapjoyActivityInjector.create(accountServiceProvider);

    this.baseTabContainerMembersInjector =
        BaseTabContainer_MembersInjector.create(
            accountServiceProvider, loginControllerProvider);

    // The user-present receiver gets only the login controller.
    this.lockscreenUserPresentReceiverMembersInjector =
        LockscreenUserPresentReceiverMembersInjector.create(loginControllerProvider);

    this.registrationApiProvider =
        dagger.internal.DoubleCheck.provider(RegistrationServiceFactory.create(builder.serviceModule, getRestAdapterProvider));

    // Mirrors the LoginController injector, with the registration API in place of the login API.
    this.signUpControllerMembersInjector =
        SignUpControllerInjector.create(registrationApiProvider, loginTokenProvider, accountServiceProvider);

    this.ratingAskedDateProvider =
        dagger.internal.DoubleCheck.provider(RatingAskedDateProvider.create(builder.preferencesModule, providePreferencesProvider));

    this.ratingBlockedProvider =
        dagger.internal.DoubleCheck.provider(RatingBlockedProvider.create(builder.preferencesModule, providePreferencesProvider));

    // The rating dialog dependencies get the asked date as a StringPref and the blocked flag as a
    // BooleanPref.
    this.ratingDialogDependenciesMembersInjector =
        RatingDialogMembersInjector.create(ratingAskedDateProvider, ratingBlockedProvider);

    // ObrorioActivity receives only the user id preference.
    this.obrorioActivityMembersInjector =
        ObrorioActivityInjector.create(userIdProvider);

    this.fyberActivityMembersInjector =
        FyberActivityInjector.create(accountServiceProvider);

    // Last assignment in initialize; no injector takes another injector, so injector lines may
    // move as long as their providers stay above them.
    this.kwizzAdActivityMembersInjector =
        KwizzAdActivityInjector.create(accountServiceProvider);
  }

  /**
   * Every inject overload only forwards to the injector field of the same type; all of those are
   * set in the constructor, so any component returned by build is ready to use.
   */
  @Override
  public void inject(MyLockscreenApplication application) {
    // ApplicationMembersInjector throws NullPointerException for a null application and otherwise
    // sets its viewTracker to the memoized tracker.
    applicationMembersInjector.injectMembers(application);
  }

  @Override
  public void inject(ImpressionTracker impressionTracker) {
    impressionTrackerMembersInjector.injectMembers(impressionTracker);
  }

  @Override
  public void inject(NetworkChecker networkChecker) {
    networkCheckerMembersInjector.injectMembers(networkChecker);
  }

  @Override
  public void inject(LoginController loginController) {
    loginControllerMembersInjector.injectMembers(loginController);
  }

  @Override
  public void inject(SignUpController signUpController) {
    signUpControllerMembersInjector.injectMembers(signUpController);
  }

  @Override
  public void inject(SettingsManager settingsManager) {
    settingsManagerMembersInjector.injectMembers(settingsManager);
  }

  @Override
  public void inject(AccountService accountService) {
    // Fills whichever AccountService is passed in; this does not change the object that
    // accountServiceProvider returns.
    accountServiceMembersInjector.injectMembers(accountService);
  }

  @Override
  public void inject(RatingDialogDependencies ratingDialogDependencies) {
    ratingDialogDependenciesMembersInjector.injectMembers(ratingDialogDependencies);
  }

  @Override
  public void inject(LockscreenActivity lockscreenActivity) {
    lockscreenActivityMembersInjector.injectMembers(lockscreenActivity);
  }

  @Override
  public void inject(LockscreenReceiver lockscreenReceiver) {
    lockscreenReceiverMembersInjector.injectMembers(lockscreenReceiver);
  }

  @Override
  public void inject(LockscreenService lockscreenService) {
    lockscreenServiceMembersInjector.injectMembers(lockscreenService);
  }

  @Override
  public void inject(LockscreenUserPresentReceiver lockscreenUserPresentReceiver) {
    lockscreenUserPresentReceiverMembersInjector.injectMembers(lockscreenUserPresentReceiver);
  }

  @Override
  public void inject(AdDisplay adDisplay) {
    adDisplayMembersInjector.injectMembers(adDisplay);
  }

  @Override
  public void inject(AdManager adManager) {
    adManagerMembersInjector.injectMembers(adManager);
  }

  @Override
  public void inject(FyberActivity fyberActivity) {
    fyberActivityMembersInjector.injectMembers(fyberActivity);
  }

  @Override
  public void inject(KwizzAdActivity kwizzAdActivity) {
    kwizzAdActivityMembersInjector.injectMembers(kwizzAdActivity);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(LoginRegisterActivity loginRegisterActivity) {
    loginRegisterActivityMembersInjector.injectMembers(loginRegisterActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(StartActivity startActivity) {
    startActivityMembersInjector.injectMembers(startActivity);
  }

  @Override
  public void inject(SupportActivity supportActivity) {
    supportActivityMembersInjector.injectMembers(supportActivity);
  }

  @Override
  public void inject(TapjoyActivity tapjoyActivity) {
    tapjoyActivityMembersInjector.injectMembers(tapjoyActivity);
  }

  @Override
  public void inject(ObrorioActivity obrorioActivity) {
    obrorioActivityMembersInjector.injectMembers(obrorioActivity);
  }

  @Override
  public void inject(WebViewActivity webViewActivity) {
    webViewActivityMembersInjector.injectMembers(webViewActivity);
  }

  @Override
  public void inject(AccountFragment accountFragment) {
    accountFragmentMembersInjector.injectMembers(accountFragment);
  }

  @Override
  public void inject(BaseTabContainer baseTabContainer) {
    baseTabContainerMembersInjector.injectMembers(baseTabContainer);
  }

  @Override
  public void inject(EarnMoreFragment earnMoreFragment) {
    earnMoreFragmentMembersInjector.injectMembers(earnMoreFragment);
  }

  @Override
  public void inject(InviteFriendsFragment inviteFriendsFragment) {
    // Like every overload here, this returns nothing and keeps no state of its own; calling it
    // twice refills the fragment with the same shared instances.
    inviteFriendsFragmentMembersInjector.injectMembers(inviteFriendsFragment);
  }

  /**
   * Only providerModule and appModule have setters; serviceModule, networkModule and
   * preferencesModule are therefore always the defaults that build creates.
   */
  public static final class Builder {
    private ProviderModule providerModule;

    private ServiceModule serviceModule;

    private AppModule appModule;

    private NetworkModule networkModule;

    private PreferencesModule preferencesModule;

    private Builder() {
    }

    /**
     * checkNotNull throws at once on null, so a missing module fails at this call rather than
     * later in build; a second call replaces the first module.
     */
    public Builder providerModule(ProviderModule providerModule) {
      this.providerModule = Preconditions.checkNotNull(providerModule);
      return this;
    }

    /**
     * AppModule carries the application that the Application and SharedPreferences providers
     * depend on; build refuses to continue without it.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Required modules are checked before defaults are filled in; with both missing, the error
     * names ProviderModule because it is checked first. Each build makes a new component with its
     * own providers, so memoized objects are shared only within that component.
     */
    public AppComponent build() {
      if (providerModule == null) {
        throw new IllegalStateException(ProviderModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are stored back on the Builder, so a second build on the same Builder reuses
      // these module instances.
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      // The modules are read only during construction, so changing the Builder afterwards does not
      // affect the returned component.
      return new DaggerAppComponent(this);
    }
  }
}
