package com.valdeto.deskin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.ClassUtils;
import com.valdeto.desktop.common_module.utils.ProcessUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The start, with Robolectric as the app's host: the app boots from its manifest (Application
 * com.valdeto.deskin.MyApplicationLike), the launcher intent is started, and each screen the app
 * opens (ARouter or plain intents) is started in turn until none is opened. A fresh install shows
 * the privacy dialog first; the start presses its agree button, as the user would. The stand-in
 * service (stubs/apiserver) runs on this machine with the app's server setting at it, and the start
 * waits for the app to sign in there. The screen on top is saved as target/start-screen.png and its
 * activity's name and the device ID are printed.
 * <p>
 * Run: {@code mvn -B -q test -Dtest=AppStart -Dmaven.test.redirectTestOutputToFile=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of the app's design size (360x640 dp)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the host's part: the stand-in service (stubs/apiserver) on this machine, and the app's server setting at it
        apiserver.ApiServer server = new apiserver.ApiServer(true).start();
        try {
            ActivityController<? extends Activity> top = CenterLinkKt.startWithCenter(server);
            File png = screenshot(top.get(), new File("target/start-screen.png"));
            System.out.println("Top activity: " + top.get().getClass().getName() + " (screenshot " + png + "), signed in to "
                    + server.address() + " with device ID " + com.valdeto.desktop.common_module.config.UserPref.getId());
        } finally {
            CenterLinkKt.endCenterLink(server);
        }
    }

    /** Opens a route as the app does (ARouter, its interceptor pool, then the start) and builds the screen it starts. */
    public static Activity open(String path, android.os.Bundle extras) throws Exception {
        com.valdeto.desktop.common_module.router.ToDeskRouter.navigate(path, extras);
        idle();
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), false).get();
    }

    /**
     * Starts the intent's activity as Android would, then every activity that one opens, while it
     * opens one; returns the controller of the activity on top. With acceptPrivacy, a showing
     * dialog's agree button is pressed.
     */
    public static ActivityController<? extends Activity> follow(Intent intent, boolean acceptPrivacy) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> top = null;
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (top != null) {
                top.pause().stop();
            }
            top = Robolectric.buildActivity(cls, intent).setup();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (acceptPrivacy && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.agree) != null) {
                dialog.findViewById(R.id.agree).performClick();
                idle();
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    /**
     * Runs the main looper for two seconds of app time (the splash waits one). ARouter runs its
     * interceptors on its own thread pool, which then posts the screen's start to the main thread:
     * the pool's work is waited for (up to ten seconds) and what it posted is run.
     */
    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(Class.forName("com.alibaba.android.arouter.core.LogisticsCenter"), "executor");
        for (int quiet = 0, i = 0; pool != null && quiet < 3 && i < 500; i++) {
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popups shown over the activity (panels on its window or on a popup's), each where the window manager puts it. */
    public static Map<View, android.graphics.Rect> panels(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Map<View, android.graphics.Rect> panels = new java.util.LinkedHashMap<>();
        Map<android.os.IBinder, android.graphics.Rect> windows = new java.util.HashMap<>();
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight());
        windows.put(decor.getWindowToken(), screen);
        for (View panel : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (panel == decor || !panel.isShown() || !(panel.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) continue;
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) panel.getLayoutParams();
            android.graphics.Rect on = windows.get(params.token);
            if (on == null) continue;
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(params.gravity, panel.getWidth(), panel.getHeight(), screen, on.left + params.x, on.top + params.y, at);
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) { // kept on the screen
                at.offsetTo(Math.max(0, Math.min(at.left, screen.right - at.width())), Math.max(0, Math.min(at.top, screen.bottom - at.height())));
            }
            windows.put(panel.getWindowToken(), at);
            panels.put(panel, at);
        }
        return panels;
    }

    /** Whether the popup window holding this view shows whole on the activity's screen, where the window manager puts it. */
    public static boolean wholeOnScreen(Activity activity, View inPopup) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Rect at = panels(activity).get(inPopup.getRootView());
        return at != null && new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(at);
    }

    /** Draws the activity's window, the popups and a dialog showing over it, into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Map.Entry<View, android.graphics.Rect> panel : panels(activity).entrySet()) {
            canvas.save();
            canvas.translate(panel.getValue().left, panel.getValue().top);
            panel.getKey().draw(canvas);
            canvas.restore();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a dialog made on the activity (its context wraps it), or one that the activity owns
        Context on = dialog == null ? null : dialog.getContext();
        while (on instanceof ContextWrapper && on != activity) on = ((ContextWrapper) on).getBaseContext();
        if (dialog != null && dialog.isShowing() && (on == activity || dialog.getOwnerActivity() == activity)) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The host's part of ARouter's start (robolectric.properties names it for every test): on a
     * phone ARouter finds its route tables by scanning the APK's dex files; here the app's classes
     * are on the class path, so this lists the classes of the package there.
     */
    @Implements(ClassUtils.class)
    public static class RouteTableScan {
        @Implementation
        public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
            Set<String> names = new TreeSet<>();
            String dir = packageName.replace('.', '/');
            Enumeration<URL> urls = RouteTableScan.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    for (String name : files == null ? new String[0] : files) {
                        if (name.endsWith(".class")) {
                            names.add(packageName + "." + name.substring(0, name.length() - 6));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
            return names;
        }

        /**
         * A phone starts each run in a new process, where ARouter begins uninitialised; here one JVM
         * hosts every test, so ARouter's static state is put back after each (NewProcess), and the
         * next application's init loads the tables again with its own context.
         */
        public static void reset() throws Exception {
            ReflectionHelpers.callStaticMethod(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "clear");
            ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
        }
    }

    /**
     * Robolectric puts Android's statics back after each test through its shadow providers; this
     * one (META-INF/services) does the same for the statics a new process of the app begins without.
     */
    public static class NewProcess implements ShadowProvider {
        @Override
        public void reset(ClassTracker loaded) {
            try {
                if (loaded.isClassLoaded("com.alibaba.android.arouter.launcher.ARouter")) {
                    RouteTableScan.reset();
                }
                // the app's request sender runs on its own looper thread, which ends with the test
                if (loaded.isClassLoaded("com.valdeto.desktop.common_module.net.request.ProtoHelper")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.desktop.common_module.net.request.ProtoHelper"), "instance", null);
                }
                // the tap guard's last taps (a tap that comes just after the last test's, by the app's clock, would count as a repeat)
                if (loaded.isClassLoaded("com.valdeto.desktop.common_module.utils.ClickUtil")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.desktop.common_module.utils.ClickUtil"), "lastClickTime", 0L);
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.desktop.common_module.utils.ClickUtil"), "lastFastClickTime", 0L);
                }
                // utilcode keeps the app and its activity list (LanguageUtils recreates those
                // activities at start); its own unInit lets them go.
                Class<?> utils = Class.forName("com.blankj.utilcode.util.Utils");
                Object app = loaded.isClassLoaded(utils.getName()) ? ReflectionHelpers.getStaticField(utils, "sApp") : null;
                if (app != null) {
                    Object lifecycle = ReflectionHelpers.getStaticField(Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE");
                    ReflectionHelpers.callInstanceMethod(lifecycle, "unInit", ReflectionHelpers.ClassParameter.from(Application.class, app));
                    ReflectionHelpers.setStaticField(utils, "sApp", null);
                }
                // the app's lists of its screens (created, resumed, last, top): a new process has none of the old one's
                if (loaded.isClassLoaded("com.valdeto.todesk.module_utils.BaseAppUtil")) {
                    Class<?> screens = Class.forName("com.valdeto.todesk.module_utils.BaseAppUtil");
                    ((java.util.List<?>) ReflectionHelpers.getStaticField(screens, "activityStack")).clear();
                    ((java.util.List<?>) ReflectionHelpers.getStaticField(screens, "resumedActivities")).clear();
                    ReflectionHelpers.setStaticField(screens, "lastActivity", null);
                }
                if (loaded.isClassLoaded("com.valdeto.desktop.common_module.base_activity.BaseActivity")) {
                    ((java.util.List<?>) ReflectionHelpers.getStaticField(Class.forName("com.valdeto.desktop.common_module.base_activity.BaseActivity"), "activityStack")).clear();
                }
                // the app's own once-per-process setup and the controlled side's listening machine
                if (loaded.isClassLoaded("com.valdeto.deskin.utils.AppInitUtils")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.deskin.utils.AppInitUtils"), "applicationInitialized", false);
                }
                // the named stores made on first use, on the old app's context (those the start registers are made again with the
                // new app's); accountPref stays, where MyAesUtil writes its default key once per process
                if (loaded.isClassLoaded("com.valdeto.desktop.module_mmkv.MmkvManager")) {
                    ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.valdeto.desktop.module_mmkv.MmkvManager"), "processors"))
                            .keySet().removeIf(name -> !"accountPref".equals(name));
                }
                // the transfer list (its screen empties it only when it closes): a new process begins with none
                if (loaded.isClassLoaded("com.valdeto.desktop.common_module.net.GlobalStat")) {
                    com.valdeto.desktop.common_module.net.GlobalStat.instance.getDownloadFiles().clear();
                }
                // the device store's open database (a new process opens its own, in this install's files)
                if (loaded.isClassLoaded("com.valdeto.desktop.device_module.database.OpenHelperManager")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.desktop.device_module.database.OpenHelperManager"), "openHelper", null);
                }
                // the push messages' open database, likewise
                if (loaded.isClassLoaded("belvitec.android.xpush.database.StationMessageDatabase")) {
                    ReflectionHelpers.setStaticField(Class.forName("belvitec.android.xpush.database.StationMessageDatabase"), "instance", null);
                }
                // the API client, built once per process for the server set then
                if (loaded.isClassLoaded("com.valdeto.desktop.common_module.network.net.ApiHelper")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.desktop.common_module.network.net.ApiHelper"), "service", null);
                }
                // the in-process event bus holds its listeners (screens of the test) until they are destroyed
                if (loaded.isClassLoaded("com.valdeto.module_eventbus.BusProvider")) {
                    ReflectionHelpers.setStaticField(Class.forName("com.valdeto.module_eventbus.BusProvider"), "instance", null);
                }
                // the remote service's connect machine (bound to the first screen that asked for it) and the
                // remote screen's hold on that service; the old machine's thread ends with its test
                if (loaded.isClassLoaded("com.valdeto.desktop.host_module.statemachine.ControlStateMachineHelper")) {
                    Class<?> helper = Class.forName("com.valdeto.desktop.host_module.statemachine.ControlStateMachineHelper");
                    Object old = ReflectionHelpers.getStaticField(helper, "instance");
                    if (old != null) {
                        ((com.valdeto.desktop.common_module.statemachine.StateMachine) ReflectionHelpers.getField(old, "stateMachine")).getHandler().getLooper().quit();
                        ReflectionHelpers.setStaticField(helper, "instance", null);
                    }
                }
                if (loaded.isClassLoaded("com.valdeto.desktop.host_module.config.RemoteSignalConfig")) {
                    kotlin.Lazy<?> config = ReflectionHelpers.getStaticField(Class.forName("com.valdeto.desktop.host_module.config.RemoteSignalConfig"), "instance$delegate");
                    if (config.isInitialized()) ReflectionHelpers.setField(config.getValue(), "remoteService", null);
                }
                // ML Kit's context, which its init provider sets up once a process
                if (loaded.isClassLoaded("com.google.mlkit.common.sdkinternal.MlKitContext")) {
                    ((java.util.concurrent.atomic.AtomicReference<?>) ReflectionHelpers.getStaticField(
                            Class.forName("com.google.mlkit.common.sdkinternal.MlKitContext"), "zzb")).set(null);
                }
                // the main screen's signal config and the services it started for the old main screen
                if (loaded.isClassLoaded("com.valdeto.desktop.controlled_module.config.ConnectSignalConfig")) {
                    kotlin.Lazy<?> config = ReflectionHelpers.getStaticField(Class.forName("com.valdeto.desktop.controlled_module.config.ConnectSignalConfig"), "instance$delegate");
                    if (config.isInitialized()) {
                        ReflectionHelpers.setField(config.getValue(), "remoteControlService", null);
                        ReflectionHelpers.setField(config.getValue(), "fileTransportService", null);
                    }
                }
                // the call, whiteboard and controlled-float processors, made with the application of their first use
                if (loaded.isClassLoaded("com.valdeto.desktop.ui_custom_module.InnerProcessorManager")) {
                    kotlin.Lazy<?> processors = ReflectionHelpers.getStaticField(Class.forName("com.valdeto.desktop.ui_custom_module.InnerProcessorManager"), "instance$delegate");
                    if (processors.isInitialized()) {
                        for (String name : new String[] {"whiteboardProcessor", "voipProcessor", "controlledProcessor"}) ReflectionHelpers.setField(processors.getValue(), name, null);
                    }
                }
                if (loaded.isClassLoaded("com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper")) {
                    Class<?> recordHelper = Class.forName("com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper");
                    Object oldRecord = ReflectionHelpers.getStaticField(recordHelper, "helper");
                    // the old machine's thread ends with its test (else it takes the next test's pushes as its state's callback)
                    if (oldRecord != null) ((com.valdeto.desktop.common_module.statemachine.StateMachine) ReflectionHelpers.getField(oldRecord, "machine")).getHandler().getLooper().quit();
                    ReflectionHelpers.setStaticField(recordHelper, "helper", null);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return Collections.emptyList();
        }
    }

    /**
     * The host's part of the process start: Android creates the manifest's content providers (ML Kit's
     * MlKitInitProvider, which sets up ML Kit) before the Application's onCreate, highest initOrder
     * first; Robolectric creates a provider only when it is first resolved, so they are resolved here.
     */
    @Implements(com.valdeto.desktop.common_module.common.BaseApplication.class)
    public static class ProcessStart extends org.robolectric.shadows.ShadowApplication {
        @org.robolectric.annotation.RealObject
        com.valdeto.desktop.common_module.common.BaseApplication app;

        @Implementation
        protected void onCreate() throws Exception {
            android.content.pm.ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                java.util.Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
                for (android.content.pm.ProviderInfo provider : providers) {
                    android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
                    if (client != null) client.close();
                }
            }
            org.robolectric.util.reflector.Reflector.reflector(Start.class, app).onCreate();
            // A new process makes its event reporter (EventPostMan) with its first report, and with it the report loops
            // on the reporter's looper (the timer loop asks for the center link: it signs in again after a sign-in that
            // was given up). Here the reporters outlive the process and the looper reset emptied those loops' queue,
            // so a later process makes its own.
            Class<?> postMan = Class.forName("com.valdeto.desktop.common_module.event_track.EventPostMan");
            if (ReflectionHelpers.getStaticField(postMan, "instance") != null) {
                ReflectionHelpers.setStaticField(postMan, "instance", null);
                com.valdeto.desktop.common_module.event_track.EventPostMan.Companion.requireInstance();
            }
        }

        @org.robolectric.util.reflector.ForType(com.valdeto.desktop.common_module.common.BaseApplication.class)
        interface Start {
            @org.robolectric.util.reflector.Direct
            void onCreate();
        }
    }

    /**
     * The host's part of ProcessUtil: on a phone /proc/self/cmdline holds the app's process name;
     * here it holds the JVM's command line, so the name is taken where Android gives it to the app.
     */
    @Implements(ProcessUtil.class)
    public static class ProcessName {
        @Implementation
        public static String getProcessName() {
            return Application.getProcessName();
        }
    }
}
