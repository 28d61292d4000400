/*
 * Holds the setup every test class shares: six SDK servers that are restarted once per test class,
 * and, for each test, an AppServer, a package signature and an EventBus subscriber that records
 * every posted event in order. Tests drive the app and then wait with await for an event of a
 * type. Because await returns the latest match as soon as one exists, callers clear the events
 * before any step whose answer type may already be recorded. signIn, confirm and credits are built
 * from these steps, and close must run after each test to unregister from the bus and stop the
 * AppServer.
 */
package com.symedex.mylockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lanrovo.cmp.ConsentTestSupport;
import com.soltebex.SolteBexTestSupport;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import servers.AdRequestServer;
import servers.AppServer;
import servers.DispatcherServer;
import servers.ObrorioServer;
import servers.OfferWallServer;
import servers.SponsorPayServer;
import servers.VendorListServer;

/**
 * Starts the SDKs' stand-in servers before Robolectric creates the app (startServers, from a test
 * class's @BeforeClass, so that the SDK starts in MyLockscreenApplication reach this machine only),
 * starts the app's server replacement for a test (the app asks for its URL at its first call),
 * gives the app a signing certificate (which the impressions' access keys are made from) and
 * records the events posted on the EventBus.
 */
public class AppTestSupport {

    public final Application app;
    public final AppServer server;
    /**
     * Every event posted on the EventBus since the last clear, oldest first; onEvent appends to it
     * and last searches it from the end.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * Set as the app's only package signature and hashed by startServer, so the app and the server
     * both start from these same bytes.
     */
    private static final byte[] CERTIFICATE = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48};

    public static VendorListServer vendorList;
    public static DispatcherServer dispatcher;
    public static AdRequestServer adRequests;
    public static ObrorioServer obrorio;
    public static OfferWallServer offerWall;
    public static SponsorPayServer sponsorPay;

    /**
     * Stops the servers of an earlier test class and starts the SDKs' servers anew, each pointing
     * its setting at itself; a test class's @BeforeClass calls it, which runs before the app exists.
     */
    public static void startServers() throws Exception {
        // The six servers are always started together, so checking one tells whether an earlier
        // class left them all running.
        if (vendorList != null) {
            vendorList.stop();
            dispatcher.stop();
            adRequests.stop();
            obrorio.stop();
            offerWall.stop();
            sponsorPay.stop();
        }
        vendorList = new VendorListServer().start();
        dispatcher = new DispatcherServer().start();
        adRequests = new AdRequestServer().start();
        obrorio = new ObrorioServer().start();
        offerWall = new OfferWallServer().start();
        sponsorPay = new SponsorPayServer().start();
    }

    public AppTestSupport(Application app) throws Exception {
        // Starts a new AppServer for each support object, so every test gets its own server.
        this(app, startServer());
    }

    /** With a server that runs already, such as one started before the app. */
    public AppTestSupport(Application app, AppServer server) throws Exception {
        this.app = app;
        // Replaces the signatures the package manager reports for the app's own package, so the
        // app reads the certificate above.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(CERTIFICATE)};
        this.server = server;
        // The bus outlives a test: a new one keeps earlier tests' screens from getting this one's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance set to null, getDefault builds a new bus on its next call, and this
        // object then subscribes to that bus.
        bus.set(null, null);
        EventBus.getDefault().register(this);
    }

    /** The app's server, knowing the signature the app reports (Base64 of the certificate's SHA-1). */
    public static AppServer startServer() throws Exception {
        // Base64.encode with flags 0 ends the text with a line break, which trim removes before
        // the value goes to the server.
        return new AppServer(new String(Base64.encode(MessageDigest.getInstance("SHA").digest(CERTIFICATE), 0)).trim()).start();
    }

    /**
     * Lets the app's consent and dispatcher fetches answer within the test, and gives the next
     * test's app new consent singletons.
     */
    public void close() throws Exception {
        // Unregisters only after the pending fetches have finished, so events posted while they
        // finish are still recorded; the server stops last.
        ConsentTestSupport.finishFetch();
        ConsentTestSupport.reset();
        SolteBexTestSupport.finishFetch();
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * onEvent takes Object, and the EventBus also delivers an event to subscribers of its
     * superclasses, so every posted event lands here.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Waits for the first posted event of the type. */
    @SuppressWarnings("unchecked")
    public <T> T await(final Class<T> type) throws Exception {
        // Polls through ConsentTestSupport.await until last finds a match, then returns that
        // match; when several are recorded, it is the most recent one.
        ConsentTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last(type) != null;
            }
        });
        return last(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T last(Class<T> type) {
        // Scans from the newest event back, subclasses included, and returns null when no event is
        // an instance of the type.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return (T) events.get(i);
        }
        return null;
    }

    /** Opens the confirmation link that the server mailed to the address, as its owner would. */
    public void confirm(String email) throws Exception {
        // Takes the last mail sent to the address, so a newer mail wins over an older one. The
        // link runs from the first "http" in the mail to the mail's end.
        List<String> mails = server.outbox(email);
        String mail = mails.get(mails.size() - 1);
        HttpURLConnection link = (HttpURLConnection) new URL(mail.substring(mail.indexOf("http"))).openConnection();
        // Opening the stream sends the request. Closing it right away is enough, because only the
        // response code is checked.
        InputStream in = link.getInputStream();
        in.close();
        if (link.getResponseCode() != 200) throw new AssertionError("confirmation failed");
    }

    /** Registers, confirms and logs in an account through the app's own controllers. */
    public void signIn(String email) throws Exception {
        new com.symedex.mylockscreen.account.SignUpController(app).register(email, "geheim123", true, true, false);
        await(com.symedex.mylockscreen.net.settings.AccountResponseEvent.class);
        confirm(email);
        // Clears the sign-up answer so the login's SettingsWrapper wait cannot be met by an older
        // event. The clear after the login hands the caller an empty list.
        events.clear();
        new com.symedex.mylockscreen.account.LoginController(app).fetchAccount(email, "geheim123");
        await(com.symedex.mylockscreen.net.wrapper.SettingsWrapper.class);
        events.clear();
    }

    /** The signed-in user's credits, as the app fetches them from its server. */
    public int credits() throws Exception {
        // Clears first, so the AccountWrapper returned is the answer to this fetch and not an
        // earlier one.
        events.clear();
        new com.symedex.mylockscreen.account.AccountService(app).fetchAccount();
        return await(com.symedex.mylockscreen.net.wrapper.AccountWrapper.class).getAccount().credits;
    }

    /** The next activity that the screen started of the class, past other intents (such as services' or choosers'). */
    public static Intent started(Activity from, Class<?> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Skips started intents that have no component, such as choosers, and intents for other
        // classes. The skipped intents are consumed and gone from the shadow's queue.
        while (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    public String preference(String key) {
        // String.valueOf turns a missing key into "null", which tests compare against; other
        // values come back in their string form, for example 2 as "2".
        return String.valueOf(app.getSharedPreferences("mylockscreen", 0).getAll().get(key));
    }
}
