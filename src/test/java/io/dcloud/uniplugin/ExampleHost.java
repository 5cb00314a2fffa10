/*
 * Plays the uni-app runtime under Robolectric, in two phases. First it reads the registration JSON
 * and builds each plug-in: modules through their no-argument constructor, components through the
 * three-argument constructor with their views added to one page. It then adds the UTS module class
 * itself. Next, each entry of the calls file is resolved by name to a method, its JSON arguments
 * are converted to the parameter types, and the method is invoked. The plugins map is filled
 * completely before any call runs, and settle runs after every call so that posted work and
 * background threads can print before the next call starts.
 */
package io.dcloud.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXEnvironment;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The example host: it plays uni-app's part. It registers the plug-ins from the registration file,
 * makes their views, calls what the calls file (-Dcalls, example/calls.json by default) says as JS
 * would, and prints every return value, callback and event. Run it with
 * mvn -q test -Dtest=ExampleHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * A relative path, so the test must run from the project directory; RegistrationTest reads the
     * same file through this constant.
     */
    static final String REGISTRATION = "src/main/assets/dcloud_uniplugins.json";

    /**
     * Maps a name to a module or component instance or, for the UTS module, to the Class object
     * itself, whose static methods are invoked with no receiver. Insertion order is kept, and a
     * later entry with the same name replaces an earlier one.
     */
    private final Map<String, Object> plugins = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        // The Robolectric application is registered globally before any SDK instance or plug-in is
        // constructed.
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        // setupActivity takes the activity through create, start and resume, so views added to its
        // content are attached to a window.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // This one instance is handed to every component, and its listener prints each fired event
        // as "event type: json".
        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.setEventListener((type, params) -> System.out.println("event " + type + ": " + JSON.toJSONString(params)));

        // The registration file must hold a top-level "nativePlugins" array of groups, each with a
        // "plugins" array of entries that have name, class and type. If either array is missing,
        // getJSONArray yields null and the loop throws.
        for (Object group : JSON.parseObject(read(REGISTRATION)).getJSONArray("nativePlugins")) {
            for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) entry;
                Class<?> type = Class.forName(plugin.getString("class"));
                // Any type other than "module" is built as a component.
                if ("module".equals(plugin.getString("type"))) {
                    plugins.put(plugin.getString("name"), type.getConstructor().newInstance());
                } else {
                    // The parent container and the component data are passed as null, so the
                    // component constructor has to accept both being absent.
                    UniComponent<?> component = (UniComponent<?>) type
                            .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                            .newInstance(instance, null, null);
                    View view = component.createView();
                    page.addView(view);
                    // Surfaces are created right after the view is attached. That way, callbacks
                    // registered during createView have received surfaceCreated before the first
                    // call runs.
                    createSurfaces(view);
                    plugins.put(plugin.getString("name"), component);
                }
            }
        }
        // The UTS module is not listed in the registration file. Its Class is stored, which makes
        // find look for static methods and makes call invoke them with a null receiver.
        plugins.put("rqTcpsocket", Class.forName("uts.sdk.modules.rqTcpsocket.IndexKt"));

        // Each element names a plugin, a method and an args array. Calls run strictly in file
        // order, each followed by settle.
        for (Object entry : JSON.parseArray(read(System.getProperty("calls", "example/calls.json")))) {
            JSONObject call = (JSONObject) entry;
            call(call.getString("plugin"), call.getString("method"), call.getJSONArray("args"));
            settle();
        }
    }

    /** Under Robolectric a SurfaceView's callbacks are not fired by themselves: fire surfaceCreated as Android does. */
    static void createSurfaces(View view) {
        // Only the callbacks registered on Robolectric's fake holder receive surfaceCreated, and
        // they get the view's real holder. A SurfaceView's own children are not searched; only
        // ViewGroups are walked, depth first, so a surface nested at any depth inside groups is
        // reached.
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * An unknown plug-in or method name prints "unknown plugin.method" and skips that call, so the
     * run goes on with the next entry.
     */
    private void call(String pluginName, String methodName, JSONArray args) {
        String label = pluginName + "." + methodName;
        Object plugin = plugins.get(pluginName);
        Method method = plugin == null ? null : find(plugin, methodName);
        if (method == null) {
            System.out.println("unknown " + label);
            return;
        }
        try {
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // Arguments are matched by position. A missing position or a null args array gives
            // null, which convert turns into no callback or into TypeUtils' cast of null; extra
            // arguments are ignored. For example, a method taking (String, UniJSCallback) called
            // with ["x"] receives "x" and null.
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(args == null || i >= args.size() ? null : args.get(i), types[i], label);
            }
            // Static UTS functions are invoked with a null receiver.
            Object result = method.invoke(plugin instanceof Class ? null : plugin, values);
            // Void methods print nothing. Any other method prints its result as JSON, including
            // "null".
            if (method.getReturnType() != void.class) {
                System.out.println("return " + label + ": " + JSON.toJSONString(result));
            }
        } catch (InvocationTargetException e) {
            System.out.println("threw " + label + ": " + e.getCause());
        } catch (Exception e) {
            System.out.println("threw " + label + ": " + e);
        }
    }

    /** A @UniJSMethod of a uni plug-in, or a public static function of a UTS module. */
    private static Method find(Object plugin, String name) {
        // For a Class, only public static methods count; for an instance, only public methods
        // carrying @UniJSMethod count, inherited ones included. The first match by name in
        // getMethods order is taken, whatever its parameters.
        Class<?> type = plugin instanceof Class ? (Class<?>) plugin : plugin.getClass();
        for (Method method : type.getMethods()) {
            boolean callable = plugin instanceof Class ? Modifier.isStatic(method.getModifiers())
                    : method.isAnnotationPresent(UniJSMethod.class);
            if (callable && method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /** Turns a JSON argument into what the JS bridge hands to a parameter of that type. */
    private static Object convert(Object value, Class<?> type, String label) throws Exception {
        if (type == UniJSCallback.class) {
            // A callback is supplied only when the JSON argument is literally true. Any other
            // value, a missing one included, passes null, so args such as ["a", true] mean "supply
            // a callback in second place".
            return Boolean.TRUE.equals(value)
                    ? (UniJSCallback) data -> System.out.println("callback " + label + ": " + JSON.toJSONString(data)) : null;
        }
        if (type == UTSCallback.class) {
            return Boolean.TRUE.equals(value) ? new UTSCallback() {
                @Override
                public Object invoke(Object... data) {
                    // UTS callbacks receive varargs: a single argument is printed on its own,
                    // while zero or several are printed as an array.
                    System.out.println("callback " + label + ": " + JSON.toJSONString(data.length == 1 ? data[0] : data));
                    return null;
                }
            } : null;
        }
        // A JSON object becomes a plain UTSJSONObject for an Object parameter, or otherwise the
        // declared subclass made through its public no-argument constructor. A JSON object for any
        // other parameter type falls through to TypeUtils.
        if (value instanceof JSONObject && (type == Object.class || UTSJSONObject.class.isAssignableFrom(type))) {
            UTSJSONObject object = type == Object.class ? new UTSJSONObject() : (UTSJSONObject) type.getConstructor().newInstance();
            for (Map.Entry<String, Object> field : ((JSONObject) value).entrySet()) {
                Method setter = null;
                for (Method method : type.getMethods()) {
                    // A key is set through any one-argument method named "set" plus the key,
                    // ignoring case; if several match, the last one listed wins. For example,
                    // {"success":true} for a type with setSuccess(UTSCallback) calls it with a
                    // printing callback labelled "label.success".
                    if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + field.getKey())) {
                        setter = method;
                    }
                }
                if (setter != null) {
                    // The value is converted recursively against the setter's parameter type, so
                    // nested callbacks and objects follow the same rules.
                    setter.invoke(object, convert(field.getValue(), setter.getParameterTypes()[0], label + "." + field.getKey()));
                } else {
                    // Keys without a setter are stored unconverted through put.
                    object.put(field.getKey(), field.getValue());
                }
            }
            return object;
        }
        // Everything else goes to fastjson's cast, which for example turns "2" into 2 for an int
        // parameter.
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    /** Lets the main looper run through the delays the code posts, and worker threads and timers their real time. */
    static void settle() throws InterruptedException {
        // Twenty rounds, each moving the main looper's clock forward 250 ms and then sleeping 120
        // ms of real time. That gives about 5 s of looper time and 2.4 s of wall time per call;
        // anything posted further out fires only during a later call's settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(120);
        }
    }

    /**
     * Reads the whole file at once and decodes it as UTF-8.
     */
    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
