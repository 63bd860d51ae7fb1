/*
 * Runs the SDK under Robolectric as a single JUnit test that main starts. main hands over the
 * calls file path through a system property. run builds the servers, the device and the app in a
 * fixed order, then replays each line through call and prints the outcome. call resolves the class
 * with find, picks a member by name and argument count (checked by fits), builds the arguments
 * with convert, and remembers returned objects per class in objects so later instance calls reuse
 * them. After every line, settle drains the main looper, started services and due alarms, so
 * listener output prints next to the call that caused it.
 */
package com.callalin.mod.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.mod.MainActivity;
import com.callalin.pub.bar.NXPatcherDownloadService;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the program under Robolectric (the Android host), with a short example that plays the
 * engine's part. It starts the stand-in for the game's servers and points the SDK at it, launches
 * the host activity, as Unity does, then reads engine calls from the
 * file named on the command line, one a line ({@code Class.method arg ...}), makes each call as the
 * engine would and prints what comes back, and what each listener gets.
 *
 * <p>{@code Class.new args} constructs (as the engine's JNI can, public or not); a static method runs on the class; an instance method runs on
 * the object that the last {@code new}, or a static method returning that class, gave. An argument
 * goes in by the parameter's type; {@code activity} is the host activity; an interface parameter
 * gets a listener that prints its calls; a text in double quotes is one argument.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callalin.ngsx"}) // NgsX's natives do nothing; the calls file plays their answers
public class EngineHost {
    // Prefixes are tried in this order for a bare class name, and the first package that holds the
    // name wins. For example, Player resolves to com.callalin.mod.Player if that class exists,
    // ahead of com.callalin.mod.host.Player.
    private static final String[] PACKAGES = {
            "com.callalin.modplugin.", "com.callalin.mod.adpf.", "com.callalin.mod.", "com.callalin.pub.bar.",
            "com.callalin.ngsx.", "kr.co.callalin.npaccount.jnisupport.", "kr.co.callalin.npaccount.",
            "com.callalin.mod.host.", // Player: the player at the screen
    };

    // Splits a line into words. A double-quoted run counts as one word only when whitespace or the
    // line end follows it; otherwise the quote becomes part of an ordinary non-space run.
    // Player.press activity "Sign in" gives three words, the last one still quoted.
    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"(?=\\s|$)|\\S+");

    // Holds the current instance of each class, keyed by the exact class named in the calls file.
    // A later new, or a returned instance of that class, replaces it, and convert draws other
    // object arguments from here by exact parameter type.
    private final Map<Class<?>, Object> objects = new HashMap<>();
    private Activity activity;
    // Built once in run and registered for bindService; settle reuses it for starts of this
    // service rather than building a second instance.
    private ServiceController<NXPatcherDownloadService> downloadService;
    // Holds every other started service, built lazily by settle, one per class, so repeated starts
    // reach the same instance.
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    public static void main(String[] args) {
        // JUnitCore takes only the test class, so the path reaches run through the calls property,
        // defaulting to examples/calls.txt.
        System.setProperty("calls", args.length > 0 ? args[0] : "examples/calls.txt");
        Result result = new JUnitCore().run(EngineHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // Exits with 1 only when the test itself throws, for example when the calls file cannot be
        // read; a failing line is printed and does not fail the test.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The game's servers: the whole stand-in, before the SDK sends anything, and what the jobs read
        // there (see the README).
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Installed before any SDK code runs, so the very first request already reaches it.
        GameServers servers = GameServers.install(app);
        StubServer server = servers.server;
        seed(servers);
        // The market lists one product.
        PurchaseClient.addProduct(new ProductDetail(new JSONObject().put("productId", "gem_100").put("type", "inapp")
                .put("title", "Gems").put("price", "1200").put("priceCurrencyCode", "KRW")
                .put("priceAmountMicros", "1200000000").toString()));
        device(app);
        // The manifest's content providers (firebase-common's start-up provider) start before the
        // activity, as on a device; Robolectric starts none.
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider is built from its manifest class name and created with its own
            // ProviderInfo; a class missing from the classpath makes Class.forName throw and ends
            // the test.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        // setup() takes the activity through create, start and resume before WorkManager and the
        // first call line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WorkManager starts as the manifest's start-up provider would; the patch server has one file.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        servers.patcher.publish(0, 0, 1,
                Collections.singletonMap("example/hello.txt", "hello".getBytes(StandardCharsets.UTF_8)));
        Intent download = new Intent(app, NXPatcherDownloadService.class);
        // Created now but started only when settle sees an intent for it; the binder registered
        // next is what a bindService to this component receives.
        downloadService = Robolectric.buildService(NXPatcherDownloadService.class, download).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NXPatcherDownloadService.class),
                downloadService.get().onBind(download));
        // The game's settings (the stand-in as every server, ONE store as the market, NXLog on) are in
        // place when the application starts, as on a device.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new ExampleAppConfig());
        NXPApplicationManager.getInstance().onCreate(app);
        System.out.println("host activity " + UnityPlayer.currentActivity.getClass().getName()
                + ", servers at " + server.url());
        // All lines are read at once. Each is trimmed, and blank lines or lines starting with #
        // are skipped; the rest are echoed after "> ".
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                System.out.println("  -> " + show(call(line)));
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("  !! " + e.getCause());
            } catch (Exception e) {
                System.out.println("  !! " + e);
            }
            // Runs after every line, failed or not.
            settle();
        }
    }

    /**
     * What a device has: its id and its process name (the app's default process, where WorkManager
     * runs the app's work), its network (Wi-Fi) reaching the internet (validated), and room in its
     * storage for the on-demand resources.
     */
    public static void device(Application app) {
        // A fixed ANDROID_ID keeps the device id the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowApplication.setProcessName(app.getPackageName());
        // Both the shadow's process name and ApplicationInfo.processName are set to the package
        // name, so either lookup sees the default process.
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Attaches the capabilities to whatever network is currently active, so a query of the
        // active network sees validated Wi-Fi with internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Registers 100_000 blocks as total, free and available for the external files directory,
        // so that disk reads as empty.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 100_000, 100_000);
    }

    /**
     * What the game's servers hold for this game, as each job's good path reads it: the service
     * (signed in with Nexon's global accounts, Arena, with Google or as a guest), its members (an
     * Arena member, and the member ID sign-in's, each with its e-mail), a guest's backup
     * code (a guest of another device), a game server under maintenance, the user's policies (ad
     * text messages, Nexon open API), a banner and a promotion, a base plate, a PLCC placement, and
     * the game's information on the on-demand resource server (this build is the latest) with its
     * resource manifest (one resource, on the file server).
     */
    private static void seed(GameServers servers) throws Exception {
        // The service's client is the app's: the client id of the manifest's service key.
        servers.npAuth.service(new JSONObject().put("title", "MOD").put("buildVer", 1)
                .put("clientId", NXToyApplicationInfoUtil.getClientID(org.robolectric.RuntimeEnvironment.getApplication()))
                .put("useGbNpsn", 1).put("useGbArena", 1).put("termsApiVer", 1).put("policyApiVer", 1)
                .put("useMemberships", new JSONArray().put(NXToyLoginType.LoginTypeNXArena.getValue())
                        .put(NXToyLoginType.LoginTypeGoogle.getValue()).put(NXToyLoginType.LoginTypeGuest.getValue())));
        servers.npAuth.addRestoreCode("AB12CD34EF56GH78", 2000000099L);
        // An Arena member (the service's accounts), who signs in with its e-mail and password.
        servers.authUi.arenaMember("arena@example.com", "arena-pass1");
        // Nexon members of the member ID sign-in, each with its e-mail: one signs in, one of before
        // Arena (a legacy member) moves to an Arena account when it signs in (the login selector's
        // Arena migration).
        servers.npAuth.member("mod-member", "member-pass1", "mod-member@example.com");
        servers.npAuth.legacyMember("old-member", "legacy-pass1", "old-member@example.com");
        // Uses the wall clock, not the looper clock. The window runs 3_600_000 ms (one hour) each
        // side of now, so server "2" stays under maintenance for the whole run.
        long now = System.currentTimeMillis();
        servers.npAuth.maintenance("2", now - 3_600_000L, now + 3_600_000L, "Server 2 is under maintenance.");
        // Three policy types, one in each agreement state: disagree, none and agree.
        servers.policy.policy(NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER, "Ad text messages", NXPPolicy.POLICY_DISAGREE);
        servers.policy.policy(NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API, "Nexon open API", NXPPolicy.POLICY_NONE);
        servers.policy.policy(NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT, "Funds settlement", NXPPolicy.POLICY_AGREE);
        // The banner server has one banner in group 3, the promotion "welcome" one too.
        servers.npToy.banner(3, 11, "Winter event", "https://img.example/winter.png", "https://event.example/winter");
        servers.npToy.putPromotion("welcome", new JSONArray().put(new JSONObject().put("sn", 21).put("bannerName", "Welcome")
                .put("imgURL", "https://img.example/welcome.png").put("landURL", "https://event.example/welcome")));
        // Plate 5 holds two recipes in this order: a NOTICE, and a META whose options name the
        // gold box.
        servers.plate.plate(5, "Menu", new JSONArray()
                .put(PlateRoutes.recipe("NOTICE", "Notice", new JSONObject()))
                .put(PlateRoutes.recipe("META", "Gift box", new JSONObject().put("box", "gold"))));
        servers.npToy.putUrlCallSetting("plcc", "https://card.example/plcc", "TYPE_WEB_VIEW");
        servers.pushObd.game("0", "0", "manifest-1", "{\"server\":\"live\"}");
        // Its resource manifest, manifest-1, lists one resource, whose file is on the file server.
        servers.pushObd.publish("manifest-1", "maps/forest.bin", "forest data");
        // The game registered one event key (its NXLog key of AppLaunch) with the event keys server.
        servers.coreKtx.eventKey("AppLaunch", "nxLogKey", "app_launch");
        // The companion server's console hands out one command: send the screen of the last three
        // seconds when the game logs TOY_Capture.
        servers.lorralor.addCommand(new JSONObject().put("commandID", "cmd-capture")
                .put("filter", new JSONObject().put("type", "TOY_Capture").put("conditions", new JSONArray()))
                .put("action", new JSONObject().put("type", "screenCapture")
                        .put("option", new JSONObject().put("offset", 0).put("duration", 3000)))
                .put("authToken", "tok-capture").toString());
    }

    // The first word is Class.member, split at its last dot so a fully qualified class name also
    // works; the remaining words are the arguments. For Player.press activity "Sign in", the class
    // is Player, the member is press, and the words are activity and "Sign in".
    private Object call(String line) throws Exception {
        // A text in double quotes is one word, spaces and all (a label on the screen: "Sign in").
        List<String> words = new ArrayList<>();
        for (Matcher word = WORD.matcher(line); word.find(); ) {
            words.add(word.group());
        }
        // A first word without a dot gives dot -1, so substring(0, -1) throws, and the loop in run
        // prints that exception.
        String target = words.remove(0);
        int dot = target.lastIndexOf('.');
        Class<?> type = find(target.substring(0, dot));
        String name = target.substring(dot + 1);
        if (name.equals("new")) {
            // Constructors of any access level are matched by argument count only, taking the
            // first in the order reflection lists them. Word types are not checked here, so a
            // wrong word fails inside convert.
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (c.getParameterCount() == words.size()) {
                    c.setAccessible(true);
                    Object made = c.newInstance(convert(c.getParameterTypes(), words));
                    // The new object becomes the receiver of later instance calls on this class.
                    objects.put(type, made);
                    return made;
                }
            }
            throw new NoSuchMethodException(target);
        }
        // Only public methods are searched, inherited ones included. The first with a matching
        // name, count and word shapes is invoked; no further overloads are tried.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == words.size() && fits(m.getParameterTypes(), words)) {
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                // The receiver is the remembered instance of exactly this class, never one stored
                // under a subclass or an interface.
                Object self = isStatic ? null : objects.get(type);
                if (!isStatic && self == null) {
                    throw new IllegalStateException("no " + type.getSimpleName() + " yet: call its constructor or factory first");
                }
                Object out = m.invoke(self, convert(m.getParameterTypes(), words));
                // A result of the called class, such as a static factory's, becomes the current
                // instance; results of other types are only printed.
                if (out != null && type.isInstance(out)) {
                    objects.put(type, out);
                }
                return out;
            }
        }
        throw new NoSuchMethodException(target + " with " + words.size() + " arguments");
    }

    // A name containing a dot loads as it is; a bare name is tried under each prefix in PACKAGES.
    private Class<?> find(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Whether the words can be the arguments of these parameters: {@code listener} only for an interface. */
    private boolean fits(Class<?>[] types, List<String> words) {
        for (int i = 0; i < types.length; i++) {
            String w = words.get(i);
            Class<?> t = types[i];
            // A parameter takes "listener" exactly when it is an interface, and takes "null" in
            // any non-primitive slot. A String with "listener" fails, an interface with "x" fails,
            // and an interface with "null" passes.
            if (t.isInterface() != w.equals("listener") && !(w.equals("null") && !t.isPrimitive())) {
                return false;
            }
            // Only primitive int and long are checked for digits. Boxed numbers, float and double
            // are parsed in convert and can throw there.
            if ((t == int.class || t == long.class) && !w.matches("-?\\d+")) {
                return false;
            }
        }
        return true;
    }

    private Object[] convert(Class<?>[] types, List<String> words) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String w = words.get(i);
            Class<?> t = types[i];
            if (w.equals("null")) {
                out[i] = null;
            } else if (Activity.class.isAssignableFrom(t) || t == Context.class) {
                out[i] = activity;
            } else if (t == String.class) {
                // Quotes are stripped only when the word both starts and ends with one; a lone "
                // stays as it is.
                out[i] = w.length() > 1 && w.startsWith("\"") && w.endsWith("\"") ? w.substring(1, w.length() - 1) : w;
            } else if (t == int.class || t == Integer.class) {
                out[i] = Integer.parseInt(w);
            } else if (t == long.class || t == Long.class) {
                out[i] = Long.parseLong(w);
            } else if (t == boolean.class || t == Boolean.class) {
                out[i] = Boolean.parseBoolean(w);
            } else if (t == float.class || t == Float.class) {
                out[i] = Float.parseFloat(w);
            } else if (t == double.class || t == Double.class) {
                out[i] = Double.parseDouble(w);
            } else if (t.isInterface()) {
                out[i] = listener(t);
            } else {
                // Any other type takes the remembered instance of exactly that class, or null when
                // none has been made.
                out[i] = objects.get(t);
            }
        }
        return out;
    }

    // Every callback prints "  <- Type.method(args)" right away and answers null. Among Object's
    // methods, toString answers the interface's simple name.
    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? type.getSimpleName() : method.invoke(type, args);
            }
            StringBuilder text = new StringBuilder("  <- " + type.getSimpleName() + "." + method.getName() + "(");
            for (int i = 0; args != null && i < args.length; i++) {
                text.append(i > 0 ? ", " : "").append(show(args[i]));
            }
            System.out.println(text.append(")"));
            return null;
        });
    }

    /** A value as the engine would read it: a result object without its own text shows its fields. */
    private static String show(Object value) {
        // Wrapping an array lets deepToString print its contents: an int array holding 1 and 2
        // shows as [[1, 2]].
        if (value == null || value.getClass().isArray()) {
            return value == null ? "null" : Arrays.deepToString(new Object[] {value});
        }
        String text = String.valueOf(value);
        // The output falls back to fields only when the text is the default ClassName@hash form.
        if (!text.startsWith(value.getClass().getName() + "@")) {
            return text;
        }
        StringBuilder fields = new StringBuilder(value.getClass().getSimpleName()).append('{');
        // Walks from the class up to, but not including, Object, so inherited fields follow the
        // class's own, as in Result{code=0, message=ok}.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    // The separator is left out for the first field, which is detected by the
                    // opening brace just before it.
                    fields.append(fields.charAt(fields.length() - 1) == '{' ? "" : ", ").append(f.getName()).append('=').append(f.get(value));
                } catch (Exception | LinkageError e) {
                    // a field the host may not read stays out
                }
            }
        }
        return fields.append('}').toString();
    }

    /**
     * Runs what the call posted to the main thread, and the services it started, each by the one its
     * intent names (one instance a service, as on a device), and lets the alarms whose time (the
     * wall clock, which the SDK sets them by) has come go off, giving background work a moment to
     * answer.
     */
    private void settle() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fifty rounds with a 20 ms sleep each give background threads at least a second per line
        // to post work that a later round then runs.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // At most one started service is handled per round.
            Intent started = shadowOf(activity.getApplication()).getNextStartedService();
            if (started != null) {
                if (shadowOf(activity.getApplication()).peekNextStartedService() == started) {
                    // Robolectric records the bind of a started service as a second start
                    shadowOf(activity.getApplication()).getNextStartedService();
                }
                Class<?> type = Class.forName(started.getComponent().getClassName());
                ServiceController<?> service = type == NXPatcherDownloadService.class ? downloadService
                        : services.computeIfAbsent(type, t -> Robolectric.buildService(t.asSubclass(Service.class)).create());
                // Every start goes in with flags 0 and start id 1.
                service.withIntent(started).startCommand(0, 1);
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Compares against the wall clock, so an alarm set in the future fires only if
                // real time reaches it within these rounds.
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            Thread.sleep(20);
        }
    }
}
