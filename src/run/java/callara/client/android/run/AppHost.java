package callara.client.android.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;

import com.facebook.soloader.SoLoader;

import org.apache.commons.io.IOUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.server.PetServer;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's side of running the app: what Android's activity manager and a user's hands do.
 * It keeps the app's activity stack (started intents become activities, the top one is resumed,
 * finished ones are destroyed and their results handed back), runs the main looper on the
 * clock, and prints and draws each new screen.
 */
final class AppHost {

    /** One activity of the stack; it is created when it first comes to the top. */
    private static final class Entry {
        final Intent intent;
        final int requestCode;
        final Entry caller;
        ActivityController<? extends Activity> controller;
        boolean started;
        boolean resumed;

        Entry(Intent intent, int requestCode, Entry caller) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    /** A web view's last loads: its address, data and reload count, and the page it shows. */
    private static final class WebLoad {
        String url;
        ShadowWebView.LoadDataWithBaseURL data;
        int reloads;
        boolean isData;
        String address;
    }

    /** Where the device starts: Hangzhou. */
    static final double LATITUDE = 30.2741;
    static final double LONGITUDE = 120.1551;
    /** Metres in a degree of latitude. */
    private static final double METRES_PER_DEGREE = 111195;
    /** The setting of the host names that the device resolves to this machine: "name=host:port,...". */
    static final String HOSTS_PROPERTY = "device.hosts";

    private final Application mApp;
    private final File mScreensDir;
    private final LocationManager mLocationManager;
    private long mLastFixTime;
    private double mLatitude = LATITUDE;
    private Bitmap mFrame;
    private int mShortcutCount;
    private String mPushToken;
    private final List<Entry> mStack = new ArrayList<Entry>();
    /** The libraries' services, created up front, by class name. */
    private final Map<String, Service> mLibraryServices = new HashMap<String, Service>();
    private int mShotCount;
    private String mLastScreen = "";
    private String mSeenScreen = "";
    private int mSeenCount;
    private CharSequence mLastToast;
    /** The surface views that have their surface. */
    private final List<SurfaceView> mSurfaces = new ArrayList<SurfaceView>();
    /** Each web view's last load, as the device's web engine made it out, and what it shows. */
    private final Map<WebView, WebLoad> mWebLoads = new WeakHashMap<WebView, WebLoad>();
    private final Map<WebView, String> mWebPages = new WeakHashMap<WebView, String>();

    /**
     * Starts the backend replacement on 127.0.0.1, points the app's server setting at it, then the
     * app: its Application is built lazily, after Fresco's SoLoader is in test mode (it has no
     * native libraries here).
     */
    static AppHost start(File screensDir) throws IOException {
        String serverUrl = PetServer.start(0);
        System.setProperty(WebUrlConfig.SERVER_URL_PROPERTY, serverUrl);
        // the disease check's site (ExpertHelpActivity) is served by the backend replacement
        System.setProperty(HOSTS_PROPERTY, "www.petcheck.example=" + new URL(serverUrl).getAuthority());
        System.out.println("Backend replacement at " + serverUrl);
        SoLoader.setInTestMode();
        return new AppHost(RuntimeEnvironment.getApplication(), screensDir);
    }

    AppHost(Application app, File screensDir) {
        mApp = app;
        mScreensDir = screensDir;
        mLocationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!mLocationManager.isProviderEnabled(provider)) {
                shadowOf(mLocationManager).setProviderEnabled(provider, true);
            }
        }
        // the device's SIM is from where it is
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        prepareLibraryServices();
        DevicePhotos.install();
        // the device's camera app
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        // the device's cameras: the rear one and the front one, mounted turned as a phone's are
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        readyNativeGraphics();
        // the device's player: Robolectric's MediaPlayer prepares only what it is told of; each
        // video here prepares at once and lasts 30 s, as the seed's does
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(30000, 0);
            }
        });
        System.out.println("Application " + app.getClass().getName() + " started");
    }

    /** Taps the app's icon: the screens there are closed, the launcher activity starts. */
    void launch() {
        for (Entry entry : new ArrayList<Entry>(mStack)) {
            if (entry.controller != null) {
                entry.activity().finish();
            }
        }
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        update();
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        update();
    }

    /** Lets the app run for this long on the main looper's clock, following its screens. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            update();
            if (top() != null && top().controller != null) {
                drawFrame();
            }
            report(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // background threads (network, disk) run in real time
            Thread.sleep(15);
        }
        update();
        if (top() != null && top().controller != null) {
            drawFrame();
        }
        report(true);
    }

    void step(String step) {
        System.out.println("> " + step);
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("wait:")) {
            try {
                run((long) (Double.parseDouble(arg) * 1000));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } else if (step.startsWith("click:")) {
            View view = findView(arg);
            if (view == null) {
                if (!tapDrawnHeader(arg)) {
                    System.out.println("  nothing shown is called " + arg);
                }
            } else if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                // a row of a list
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("hold:")) {
            String[] nameSeconds = arg.split("=", 2);
            View view = findView(nameSeconds[0]);
            if (view == null) {
                System.out.println("  nothing shown is called " + nameSeconds[0]);
            } else if (nameSeconds.length == 1) {
                view.performLongClick();
            } else {
                // the finger stays on the view that long
                long downTime = SystemClock.uptimeMillis();
                float x = view.getWidth() / 2f;
                float y = view.getHeight() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
                try {
                    run((long) (Double.parseDouble(nameSeconds[1]) * 1000));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        } else if (step.startsWith("type:")) {
            View view = findView(arg.substring(0, arg.indexOf('=')));
            if (view instanceof EditText) {
                ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            } else {
                System.out.println("  no field " + arg);
            }
        } else if (step.equals("swipe") || step.equals("swipe:right")) {
            swipe(step.equals("swipe:right"));
        } else if (step.equals("swipe:up") || step.equals("swipe:down")) {
            swipeList(arg.equals("up"));
        } else if (step.startsWith("tap:") || step.startsWith("drag:")) {
            String[] nameRange = arg.split("[=,]");
            View view = findView(nameRange[0]);
            if (view == null) {
                System.out.println("  nothing shown is called " + nameRange[0]);
            } else if (nameRange.length == 3) {
                // a drag across the view, from and to fractions of its width
                float from = view.getWidth() * Float.parseFloat(nameRange[1]);
                touch(view, from, view.getHeight() / 2f, view.getWidth() * Float.parseFloat(nameRange[2]) - from);
            } else {
                // a finger on the middle of the view; a drag moves it a third of the view to the left
                touch(view, view.getWidth() / 2f, view.getHeight() / 2f, step.startsWith("drag:") ? -view.getWidth() / 3f : 0);
            }
        } else if (step.equals("back")) {
            Dialog dialog = shownDialog();
            if (shownPopup() != null) {
                shownPopup().dismiss();
            } else if (dialog != null) {
                dialog.onBackPressed();
            } else if (top() != null) {
                top().activity().onBackPressed();
            }
        } else if (step.startsWith("move:")) {
            // the user carries the device that many metres north (south when negative)
            mLatitude += Double.parseDouble(arg) / METRES_PER_DEGREE;
        } else if (step.startsWith("gps:")) {
            // the device's location services go off or come back
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                shadowOf(mLocationManager).setProviderEnabled(provider, arg.equals("on"));
            }
        } else if (step.equals("launch")) {
            launch();
        } else if (step.startsWith("network:")) {
            // the device's connection goes off or comes back
            shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(arg.equals("off") ? null
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else if (step.equals("disable")) {
            // the backend's operator disables the signed-in account
            long uid = AccountManager.getInstance().getLoginAccount().getUid();
            PetServer.getData().updateUser(PetServer.getData().getUser(uid), "disabled", new JsonPrimitive("A" + uid));
        } else if (step.startsWith("open:")) {
            open(arg);
        } else if (step.equals("sso")) {
            // another app asks to sign its user in with the app's account
            startActivity(new Intent("callara.client.android.sso.LOGIN").setPackage(mApp.getPackageName()), -1);
        } else {
            System.out.println("  unknown step");
        }
    }

    /**
     * Opens a screen that nothing in the build opens yet, as its caller would: "Screen[.method][=a,b]"
     * calls the screen's public static method (launch when none is named). A part that is no
     * screen (a popup...) is named by its path under callara.client.android, "path.Part.method=a,b":
     * it is built with the screen on top as its context and its method called. Each parameter
     * takes the screen on top (an activity or context), its content view (a view) or the next
     * argument turned into its type (a bean or array from JSON).
     */
    private void open(String arg) {
        String[] nameArgs = arg.split("=", 2);
        String[] names = nameArgs[0].split("\\.");
        String methodName = names.length > 1 ? names[names.length - 1] : "launch";
        List<String> args = splitArgs(nameArgs.length > 1 ? nameArgs[1] : "");
        try {
            Class<?> clz = null;
            Object part = null;
            if (names.length > 2) {
                clz = Class.forName("callara.client.android." + nameArgs[0].substring(0, nameArgs[0].lastIndexOf('.')));
                part = clz.getConstructor(Context.class).newInstance(topActivity());
            } else {
                PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_ACTIVITIES);
                for (ActivityInfo activity : info.activities) {
                    if (activity.name.endsWith("." + names[0])) {
                        clz = Class.forName(activity.name);
                    }
                }
            }
            for (Method method : clz == null ? new Method[0] : clz.getMethods()) {
                Object[] values = method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers()) == (part == null)
                        ? toValues(method.getParameterTypes(), args) : null;
                if (values != null) {
                    method.invoke(part, values);
                    update();
                    return;
                }
            }
            System.out.println("  no screen or part " + nameArgs[0] + " with " + methodName + " for " + args.size() + " argument(s)");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values for the parameters (see open), or null when the arguments don't fit them. */
    private Object[] toValues(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(topActivity())) {
                values[i] = topActivity();
            } else if (types[i] == View.class && topActivity() != null) {
                values[i] = topActivity().findViewById(android.R.id.content);
            } else if (next < args.size()) {
                values[i] = types[i] == String.class ? args.get(next) : new Gson().fromJson(args.get(next), types[i]);
                next++;
            } else {
                return null;
            }
        }
        return next == args.size() ? values : null;
    }

    /** The ','-separated arguments, where a ',' inside a JSON value does not separate. */
    private static List<String> splitArgs(String text) {
        List<String> args = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                args.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (!text.isEmpty()) {
            args.add(text.substring(start));
        }
        return args;
    }

    // ---------------------------------------------------------------- the activity stack

    private Entry top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** The activity on top, once created. */
    Activity topActivity() {
        return top() == null ? null : top().activity();
    }

    private void update() {
        giveLocationFix();
        for (View root : shownRoots()) {
            loadWebPages(root);
        }
        // a library service that the app starts gets its start command
        Intent service;
        while ((service = shadowOf(mApp).getNextStartedService()) != null) {
            if (service.getComponent() != null && mLibraryServices.containsKey(service.getComponent().getClassName())) {
                mLibraryServices.get(service.getComponent().getClassName()).onStartCommand(service, 0, 1);
            }
        }
        // the home screen shows the shortcuts the app pinned
        List<ShortcutInfo> pinned = mApp.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        for (int i = mShortcutCount; i < pinned.size(); i++) {
            System.out.println("Home screen: shortcut \"" + pinned.get(i).getShortLabel() + "\" added");
        }
        mShortcutCount = pinned.size();
        // the device's push service (HMS) hands out the app's token and takes it back
        String pushToken = mApp.getSharedPreferences("hms_push", 0).getString("token", null);
        if (!Objects.equals(pushToken, mPushToken)) {
            System.out.println(pushToken == null ? "Push service: token deleted" : "Push service: token " + pushToken + " handed out");
            mPushToken = pushToken;
        }
        // intents the app started since the last look (Robolectric hands out the latest first)
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            started.add(0, new ShadowActivity.IntentForResult(intent, -1));
        }
        Entry top = top();
        if (top != null && top.controller != null) {
            // the same starts, with their request codes
            List<ShadowActivity.IntentForResult> forResults = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(top.activity()).getNextStartedActivityForResult()) != null) {
                forResults.add(0, forResult);
            }
            if (forResults.size() == started.size()) {
                started = forResults;
            }
        }
        for (ShadowActivity.IntentForResult start : started) {
            startActivity(start.intent, start.requestCode);
        }
        // finished activities go, their results go to their callers
        for (Entry entry : new ArrayList<Entry>(mStack)) {
            if (entry.controller != null && entry.activity().isFinishing()) {
                destroy(entry);
            }
        }
        // the top one is shown and resumed, the others are stopped
        top = top();
        if (top == null) {
            return;
        }
        for (Entry entry : mStack) {
            if (entry != top && entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
        }
        if (top.controller == null) {
            create(top);
        } else if (!top.resumed) {
            if (!top.started) {
                top.controller.restart();
                top.started = true;
            }
            top.controller.resume().topActivityResumed(true);
            top.resumed = true;
        }
        for (Entry entry : mStack) {
            if (entry != top && entry.started) {
                entry.controller.stop();
                entry.started = false;
            }
        }
        if (top() != top) {
            update();
        } else if (top.controller != null) {
            updateSurfaces(top.activity().getWindow().getDecorView());
        }
    }

    /** A surface view's holder with the display's surface (Robolectric's holder has none). */
    private static final class DisplaySurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Surface mSurface = new Surface(new SurfaceTexture(false));

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    }

    /**
     * The display gives each shown surface view its surface (Robolectric's surface views get none;
     * its video views play without one) and takes it back when the view leaves the window.
     */
    private void updateSurfaces(View root) {
        for (SurfaceView view : new ArrayList<SurfaceView>(mSurfaces)) {
            if (!view.isAttachedToWindow()) {
                mSurfaces.remove(view);
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        if (root instanceof SurfaceView && !(root instanceof VideoView) && root.isShown() && root.getWidth() > 0 && !mSurfaces.contains(root)) {
            SurfaceView view = (SurfaceView) root;
            mSurfaces.add(view);
            DisplaySurfaceHolder holder = new DisplaySurfaceHolder();
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                holder.addCallback(callback);
            }
            ReflectionHelpers.setField(shadowOf(view), "fakeSurfaceHolder", holder);
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(view.getHolder());
            }
            shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                updateSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(mApp.getPackageManager());
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && requestCode >= 0 && top() != null) {
            // the device's camera app takes a picture into the file it is given
            try {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Files.write(new File(output.getPath()).toPath(), DeviceCamera.shoot(480, 640));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("(the camera app took a picture)");
            shadowOf(top().activity()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
            return;
        }
        if (component == null || !component.getPackageName().equals(mApp.getPackageName())) {
            System.out.println("(leaves the app: " + intent + ")");
            return;
        }
        int launchMode;
        try {
            launchMode = mApp.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("(not in the manifest: " + component.getClassName() + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : new ArrayList<Entry>(mStack)) {
                finish(entry);
            }
        }
        // single in its task, or asked to clear the ones above: the existing one gets the intent
        boolean clearTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Entry entry = mStack.get(i);
            if (entry.intent.getComponent().getClassName().equals(component.getClassName())
                    && entry.controller != null && !entry.activity().isFinishing()
                    && (clearTop || (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && entry == top()))) {
                for (Entry above : new ArrayList<Entry>(mStack.subList(i + 1, mStack.size()))) {
                    finish(above);
                }
                entry.controller.newIntent(passed(intent));
                return;
            }
        }
        intent.setComponent(component);
        mStack.add(new Entry(passed(intent), requestCode, top()));
    }

    /** An intent as the other activity gets it: Android hands it across in a parcel, so its extras are copies. */
    private Intent passed(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(mApp.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private void create(Entry entry) {
        try {
            Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(entry.intent.getComponent().getClassName());
            entry.controller = Robolectric.buildActivity(clz, entry.intent).setup();
            entry.started = true;
            entry.resumed = true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(Entry entry) {
        if (entry.controller != null) {
            entry.activity().finish();
        } else {
            mStack.remove(entry);
        }
    }

    private void destroy(Entry entry) {
        if (entry.resumed) {
            entry.controller.pause();
        }
        if (entry.started) {
            entry.controller.stop();
        }
        entry.controller.destroy();
        mStack.remove(entry);
        if (entry.requestCode >= 0 && entry.caller != null && mStack.contains(entry.caller) && entry.caller.controller != null) {
            ShadowActivity result = shadowOf(entry.activity());
            shadowOf(entry.caller.activity()).callOnActivityResult(entry.requestCode, result.getResultCode(), passed(result.getResultIntent()));
        }
    }

    /**
     * Android creates a service when the app binds it; Robolectric does not. The services that
     * the libraries declare in the manifest for the app's process (the app's own ones are only
     * started) are created here and their binders handed to whoever binds them.
     */
    @SuppressWarnings("unchecked")
    private void prepareLibraryServices() {
        try {
            PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services) {
                if (service.name.startsWith("callara.client.android.") || !service.processName.equals(mApp.getPackageName())) {
                    continue;
                }
                Intent intent = new Intent().setClassName(mApp, service.name);
                Class<? extends Service> clz = (Class<? extends Service>) Class.forName(service.name);
                Service created = Robolectric.buildService(clz, intent).create().get();
                mLibraryServices.put(service.name, created);
                IBinder binder = created.onBind(intent);
                shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device's runtime has its JNI constants ready from boot; Robolectric's native graphics make
     * them on first use, and threads that decode their first pictures at the same time race there
     * and abort the process. The host reads one picture first.
     */
    private void readyNativeGraphics() {
        try {
            File file = File.createTempFile("ready", ".png");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            BitmapFactory.decodeFile(file.getPath());
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's GPS answers those who listen, at most once a second, from where it is now. */
    private void giveLocationFix() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastFixTime >= 1000 && !shadowOf(mLocationManager).getLocationUpdateListeners().isEmpty()) {
            mLastFixTime = now;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(mLatitude);
            fix.setLongitude(LONGITUDE);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(mLocationManager).simulateLocation(fix);
        }
    }

    /**
     * The device's web engine, which Robolectric's web view lacks: a web view's new load (an
     * address, data, a reload; scripts aside) is fetched from its address, and the page tells its
     * client that it started, failed (no connection, no server) and finished, and its title.
     */
    private void loadWebPages(View view) {
        if (view instanceof WebView && view.isShown()) {
            WebView webView = (WebView) view;
            ShadowWebView web = shadowOf(webView);
            WebLoad last = mWebLoads.containsKey(webView) ? mWebLoads.get(webView) : new WebLoad();
            WebLoad load = new WebLoad();
            load.url = web.getLastLoadedUrl();
            load.data = web.getLastLoadDataWithBaseURL();
            load.reloads = web.getReloadInvocations();
            boolean urlLoad = load.url != null && !load.url.equals(last.url) && !load.url.startsWith("javascript:");
            boolean dataLoad = load.data != last.data;
            load.isData = dataLoad || (!urlLoad && last.isData);
            load.address = dataLoad ? load.data.baseUrl : urlLoad ? load.url : last.address;
            mWebLoads.put(webView, load);
            if (!urlLoad && !dataLoad && load.reloads == last.reloads) {
                return;
            }
            String address = load.address;
            String html = load.isData ? load.data.data : null;
            String error = null;
            if (!load.isData) {
                try {
                    if (((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
                        throw new IOException("no connection");
                    }
                    HttpURLConnection connection = (HttpURLConnection) resolve(address).openConnection();
                    try {
                        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                        try {
                            html = (connection.getResponseCode() < 400 ? "" : "HTTP " + connection.getResponseCode() + " ")
                                    + (in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8));
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    error = e.toString();
                }
            }
            Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html == null ? "" : html);
            String text = html == null ? "" : html.replaceAll("(?s)<(script|style|title).*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            mWebPages.put(webView, address + (error != null ? " (failed: " + error + ")" : " \"" + text + "\""));
            WebViewClient client = webView.getWebViewClient();
            client.onPageStarted(webView, address, null);
            if (error != null) {
                client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, error, address);
            } else if (title.find() && webView.getWebChromeClient() != null) {
                webView.getWebChromeClient().onReceivedTitle(webView, title.group(1).trim());
            }
            client.onPageFinished(webView, address);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadWebPages(group.getChildAt(i));
            }
        }
    }

    /** The address the device connects to: a host name that HOSTS_PROPERTY names is resolved to its host and port. */
    private static URL resolve(String address) throws IOException {
        URL url = new URL(address);
        for (String entry : System.getProperty(HOSTS_PROPERTY, "").split(",")) {
            String[] nameAndAddress = entry.split("=");
            if (nameAndAddress[0].equals(url.getHost())) {
                return new URL(url.getProtocol() + "://" + nameAndAddress[1] + url.getFile());
            }
        }
        return url;
    }

    /** What the web view shows: its page's address and text (or why it failed). */
    String webPage(WebView webView) {
        return mWebPages.get(webView);
    }

    // ---------------------------------------------------------------- the user's view

    /** The dialog the top activity shows, if any. */
    Dialog shownDialog() {
        Entry top = top();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && top != null && activityOf(dialog.getContext()) == top.activity()) {
                return dialog;
            }
        }
        return null;
    }

    /** The popup window the top activity shows, if any. */
    PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        Entry top = top();
        return popup != null && popup.isShowing() && top != null && top.controller != null
                && activityOf(popup.getContentView().getContext()) == top.activity() ? popup : null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private List<View> shownRoots() {
        List<View> roots = new ArrayList<View>();
        Entry top = top();
        if (top != null && top.controller != null) {
            roots.add(top.activity().getWindow().getDecorView());
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (shownPopup() != null) {
            roots.add(shownPopup().getContentView().getRootView());
        }
        return roots;
    }

    /** Prints and draws the screen once it has stayed the same for 300 ms (or now, when settled). */
    private void report(boolean settled) {
        Entry top = top();
        if (top == null || top.controller == null) {
            return;
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(mLastToast)) {
            mLastToast = toast;
            System.out.println("Toast: " + toast);
        }
        StringBuilder texts = new StringBuilder();
        for (View root : shownRoots()) {
            collectTexts(root, texts);
        }
        Activity activity = top.activity();
        String screen = activity.getClass().getSimpleName() + (shownDialog() != null ? " + dialog" : "") + (shownPopup() != null ? " + popup" : "");
        String signature = System.identityHashCode(activity) + screen + texts;
        if (!signature.equals(mSeenScreen)) {
            mSeenScreen = signature;
            mSeenCount = 0;
        } else {
            mSeenCount++;
        }
        if ((settled || mSeenCount >= 3) && !signature.equals(mLastScreen)) {
            mLastScreen = signature;
            File file = new File(mScreensDir, String.format("%02d-%s.png", ++mShotCount, screen.replace(" + ", "-")));
            System.out.println("Screen " + mShotCount + ": " + screen + " (" + activity.getClass().getName() + ")");
            System.out.print(texts);
            try {
                save(mFrame, file);
                System.out.println("  -> " + file.getPath());
            } catch (Exception e) {
                System.out.println("  (not drawn: " + e + ")");
            }
        }
    }

    private void collectTexts(View view, StringBuilder out) {
        if (view instanceof WebView && view.isShown()) {
            // Robolectric's web view lays out nothing: what the page shows stands for it
            out.append("  web page: ").append(webPage((WebView) view)).append('\n');
            return;
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append("  text: ").append(text).append(view.isSelected() ? " (selected)" : "").append('\n');
            } else if (((TextView) view).getHint() != null) {
                out.append("  field: ").append(((TextView) view).getHint()).append('\n');
            }
        } else if (view.getContentDescription() != null) {
            out.append("  image: ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
        if (view instanceof RecyclerView) {
            for (View header : drawnHeaders((RecyclerView) view).keySet()) {
                collectHeaderTexts(header, out);
            }
        }
    }

    /**
     * The sticky headers that a list draws over its rows (com.timehop.stickyheadersrecyclerview's
     * decoration), each with the top of the place it is drawn at.
     */
    private static Map<View, Integer> drawnHeaders(RecyclerView list) {
        Map<View, Integer> headers = new LinkedHashMap<View, Integer>();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof StickyRecyclerHeadersDecoration) {
                StickyRecyclerHeadersDecoration decoration = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(i);
                int last = -1;
                // a header that the next one pushes starts above the list
                for (int y = -list.getHeight(); y < list.getHeight(); y++) {
                    int position = decoration.findHeaderPositionUnder(list.getWidth() / 2, y);
                    if (position >= 0 && position != last) {
                        headers.put(decoration.getHeaderView(list, position), y);
                    }
                    last = position;
                }
            }
        }
        return headers;
    }

    /** A drawn header's texts (it is in no window, so its views' own visibility counts). */
    private static void collectHeaderTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHeaderTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the screen (and a shown dialog over it, centred on a dimmed screen), as the display
     * does each frame; drawing also moves on scrolling views.
     */
    private Bitmap drawFrame() {
        DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
        if (mFrame == null) {
            mFrame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mFrame);
        canvas.drawColor(Color.WHITE);
        List<View> roots = shownRoots();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, i == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, i == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            canvas.save();
            if (i > 0) {
                // a dialog over the dimmed screen, where its window's gravity puts it; a popup
                // (which dims the screen itself, if at all) centred
                Dialog dialog = shownDialog();
                boolean isDialog = dialog != null && root == dialog.getWindow().getDecorView();
                if (isDialog) {
                    canvas.drawColor(0x99000000);
                }
                int gravity = isDialog ? dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK : Gravity.CENTER;
                float top = gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? dm.heightPixels - root.getHeight() : (dm.heightPixels - root.getHeight()) / 2f;
                canvas.translate((dm.widthPixels - root.getWidth()) / 2f, top);
            }
            root.draw(canvas);
            canvas.restore();
        }
        return mFrame;
    }

    private void save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- the user's hands

    /** The shown view whose text, content description or id name is this; a dialog takes all taps. */
    View findView(String name) {
        List<View> roots = shownRoots();
        return findView(roots.get(roots.size() - 1), name);
    }

    private View findView(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findView(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // a view scrolled out of sight can't be tapped
        if (!isNamed(view, name) || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // a tap lands on the nearest clickable view, or on the row of a list
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        return target.isClickable() || target.getParent() instanceof AdapterView ? target : view;
    }

    private static boolean isNamed(View view, String name) {
        boolean named = (view instanceof TextView && name.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && name.contentEquals(view.getContentDescription()));
        if (!named && view.getId() > 0) {
            try {
                named = name.equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                // an id without a resource name
            }
        }
        return named;
    }

    /** A finger's tap on the view of this name in a header that a shown list draws. */
    private boolean tapDrawnHeader(String name) {
        List<RecyclerView> lists = new ArrayList<RecyclerView>();
        for (View root : shownRoots()) {
            findLists(root, lists);
        }
        for (RecyclerView list : lists) {
            for (Map.Entry<View, Integer> header : drawnHeaders(list).entrySet()) {
                int[] point = findInHeader(header.getKey(), name, 0, header.getValue());
                if (point != null) {
                    int[] location = new int[2];
                    list.getLocationInWindow(location);
                    touch(list.getRootView(), location[0] + point[0], location[1] + point[1], 0);
                    return true;
                }
            }
        }
        return false;
    }

    /** The centre of the named view in the header (its corner at left, top), or null. */
    private static int[] findInHeader(View view, String name, int left, int top) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (isNamed(view, name)) {
            return new int[]{left + view.getWidth() / 2, top + view.getHeight() / 2};
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                int[] point = findInHeader(child, name, left + child.getLeft(), top + child.getTop());
                if (point != null) {
                    return point;
                }
            }
        }
        return null;
    }

    private static void findLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.isShown()) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** A finger down at x, y, moved by dx in ten steps, and up. */
    private static void touch(View view, float x, float y, float dx) {
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A finger's swipe across the shown pager, to the left (next page) or to the right. */
    private void swipe(boolean toRight) {
        ViewPager pager = null;
        for (View root : shownRoots()) {
            if (pager == null) {
                pager = findPager(root);
            }
        }
        if (pager == null) {
            System.out.println("  no pager shown");
            return;
        }
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * (toRight ? 0.1f : 0.9f);
        float to = pager.getWidth() * (toRight ? 0.9f : 0.1f);
        long downTime = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        System.out.println("  page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
    }

    /** A finger moving up (or down) over the list shown: it scrolls on (or is pulled to refresh). */
    private void swipeList(boolean up) {
        Rect rect = new Rect();
        RecyclerView list = null;
        for (View root : shownRoots()) {
            list = list == null ? findList(root, rect) : list;
        }
        if (list == null) {
            System.out.println("  no list shown");
            return;
        }
        View root = list.getRootView();
        float x = rect.centerX();
        float from = rect.top + rect.height() * (up ? 0.9f : 0.1f);
        float to = rect.top + rect.height() * (up ? 0.2f : 0.7f);
        long downTime = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up ? 10 : 50));
            root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }

    private static RecyclerView findList(View view, Rect rect) {
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(rect)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i), rect);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
