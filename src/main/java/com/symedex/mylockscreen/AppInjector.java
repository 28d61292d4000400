/*
 * Lists every kind of object whose fields the application's dependency graph can fill: account and
 * settings helpers, lockscreen parts, ad display, activities and fragments. DaggerAppComponent
 * implements each overload by passing the object to a MembersInjector built once in its initialize
 * step, so all callers of one component receive the same shared dependencies. Callers get an
 * AppInjector from AppComponent.AppComponentFactory.create and call inject on an object they
 * already hold.
 */
package com.symedex.mylockscreen;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.NetworkChecker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.account.SignUpController;
import com.symedex.mylockscreen.helpers.DialogUtils.RatingDialogDependencies;
import com.symedex.mylockscreen.lockscreen.AdManager;
import com.symedex.mylockscreen.lockscreen.LockscreenActivity;
import com.symedex.mylockscreen.lockscreen.LockscreenReceiver;
import com.symedex.mylockscreen.lockscreen.LockscreenService;
import com.symedex.mylockscreen.lockscreen.LockscreenUserPresentReceiver;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay;
import com.symedex.mylockscreen.ui.activities.FyberActivity;
import com.symedex.mylockscreen.ui.activities.KwizzAdActivity;
import com.symedex.mylockscreen.ui.activities.LoginActivity;
import com.symedex.mylockscreen.ui.activities.LoginRegisterActivity;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;
import com.symedex.mylockscreen.ui.activities.StartActivity;
import com.symedex.mylockscreen.ui.activities.SupportActivity;
import com.symedex.mylockscreen.ui.activities.TapjoyActivity;
import com.symedex.mylockscreen.ui.activities.ObrorioActivity;
import com.symedex.mylockscreen.ui.activities.WebViewActivity;
import com.symedex.mylockscreen.ui.fragments.AccountFragment;
import com.symedex.mylockscreen.ui.fragments.BaseTabContainer;
import com.symedex.mylockscreen.ui.fragments.EarnMoreFragment;
import com.symedex.mylockscreen.ui.fragments.InviteFriendsFragment;

public interface AppInjector {
    /**
     * Fills the application object itself; in DaggerAppComponent this sets its viewTracker field.
     */
    void inject(MyLockscreenApplication application);
    void inject(ImpressionTracker object);
    void inject(NetworkChecker object);
    void inject(LoginController object);
    void inject(SignUpController object);
    void inject(SettingsManager object);
    void inject(AccountService object);
    /**
     * RatingDialogDependencies is a nested type of DialogUtils; its injector receives the rating
     * asked date and rating blocked preferences.
     */
    void inject(RatingDialogDependencies dialog);
    void inject(LockscreenActivity lockscreen);
    void inject(LockscreenReceiver lockscreenReceiver);
    void inject(LockscreenService lockscreenService);
    void inject(LockscreenUserPresentReceiver lockscreenUserPresentReceiver);
    void inject(AdDisplay adDisplay);
    void inject(AdManager adManager);

    /**
     * Overloads are picked from the compile-time type of the argument, so a reference typed only
     * as a shared supertype matches none of them and does not compile.
     */
    void inject(FyberActivity fyberActivity);
    void inject(KwizzAdActivity activity);
    void inject(LoginActivity loginActivity);
    void inject(LoginRegisterActivity loginRegisterActivity);
    void inject(MainActivity activity);
    void inject(SettingsActivity activity);
    void inject(StartActivity activity);
    void inject(SupportActivity activity);
    void inject(TapjoyActivity activity);
    void inject(ObrorioActivity activity);
    void inject(WebViewActivity webViewActivity);

    /**
     * Each overload needs an instance that already exists, since inject fills fields and returns
     * nothing.
     */
    void inject(BaseTabContainer baseTabContainer);
    void inject(AccountFragment fragment);
    void inject(EarnMoreFragment moreFragment);
    void inject(InviteFriendsFragment friendsFragment);
}
