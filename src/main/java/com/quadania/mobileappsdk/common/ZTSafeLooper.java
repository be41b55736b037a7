/*
 * Keeps the main thread's messages flowing through a loop this class controls, so that exceptions
 * thrown while handling them, and uncaught exceptions on any thread, end in a crash report.
 * install() records the previous default handler, posts an instance to the main looper and
 * registers it as the default handler. When that posted run() executes on the main thread, it
 * pulls messages from the queue itself by reflection and dispatches them. Any exception leaving a
 * dispatch, or reaching the default handler, goes to uncaughtException(), which gathers the stack
 * trace and recent logcat, hands them by reflection to a data SDK event and then kills the
 * process. uninstallDelay() restores the saved handler and, after the delay, queues the EXIT
 * marker that ends the inner loop, so the framework's own loop resumes.
 */
package com.quadania.mobileappsdk.common;

import android.app.Application;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTSafeLooper implements Runnable, Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZTSafeLooper";

    /**
     * Marker object carried as a message's obj; when the inner loop in run() takes a message
     * holding it, the loop ends instead of dispatching.
     */
    private static final Object EXIT = new Object();

    /**
     * Set on the thread whose run() loop is active and cleared when that loop ends; it stops a
     * second posted instance from nesting another loop and backs isSafe().
     */
    private static final ThreadLocal<ZTSafeLooper> RUNNINGS = new ThreadLocal<ZTSafeLooper>();

    /**
     * Bound to the main looper, so run() and the EXIT messages both land on the main thread's
     * queue.
     */
    private static Handler handler;

    private static Thread.UncaughtExceptionHandler androidExceptionHandler;

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void install() {
        // Saved so that uninstallDelay() can put it back; a second install keeps the first one's.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ZTSafeLooper)) {
            ZTSafeLooper.androidExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Cancels an EXIT still pending from an earlier uninstallDelay(), so reinstalling before
        // the delay runs out keeps the current loop alive.
        ZTSafeLooper.handler.removeMessages(0, EXIT);
        final ZTSafeLooper looper = new ZTSafeLooper();
        // The loop only starts when the main looper reaches this posted Runnable, so messages
        // handled before that are not covered by it.
        ZTSafeLooper.handler.post(looper);
        // From here, uncaught exceptions on any thread without its own handler go to
        // uncaughtException().
        Thread.setDefaultUncaughtExceptionHandler(looper);
    }


    /**
     * Both arguments are unused; this behaves exactly like install().
     */
    public static void installWithUploadUrl(Application application, String url) {
        install();
    }

    public static void uninstallDelay(long delay) {
        // The previous handler is restored at once, while the loop stops only when EXIT is taken
        // from the queue; even a delay of 0 waits until messages already due ahead of it are
        // handled.
        Thread.setDefaultUncaughtExceptionHandler(ZTSafeLooper.androidExceptionHandler);
        ZTSafeLooper.handler.removeMessages(0, EXIT);
        ZTSafeLooper.handler.sendMessageDelayed(ZTSafeLooper.handler.obtainMessage(0, EXIT), delay);
    }

    public static void uninstall() {
        uninstallDelay(0);
    }

    /**
     * True only on the thread running the inner loop, that is the main thread after run() has
     * started and before EXIT or a null message ends it.
     */
    public static boolean isSafe() {
        return (ZTSafeLooper.RUNNINGS.get() != null);
    }

    // Runs the main message loop itself so that exceptions thrown while dispatching can be caught
    @Override
    public void run() {

        // A second instance posted while a loop is active is dispatched by that loop on the same
        // thread, so it returns here rather than nesting.
        if (ZTSafeLooper.RUNNINGS.get() != null) {
            return;
        }
        Method methodNext = null;
        Field fieldTarget = null;
        // MessageQueue.next() and Message.target are hidden members; if either cannot be reached,
        // run() returns and the framework loop keeps dispatching without this protection.
        try {
            methodNext = MessageQueue.class.getDeclaredMethod("next");
            methodNext.setAccessible(true);
            fieldTarget = Message.class.getDeclaredField("target");
            fieldTarget.setAccessible(true);
        } catch (final Throwable e) {
            return;
        }

        ZTSafeLooper.RUNNINGS.set(this);

        final MessageQueue queue = Looper.myQueue();

        // Resets the thread's binder calling identity before dispatching, as the framework's
        // Looper.loop() does.
        Binder.clearCallingIdentity();

        try {
            while (true) {
                final Message msg = (Message) methodNext.invoke(queue);
                // next() returns null only when the queue is quitting, which also ends the loop.
                if (msg == null) {
                    break;
                }
                if (msg.obj == ZTSafeLooper.EXIT) {
                    break;
                }
                // target is the Handler the message was sent to; dispatchMessage runs its callback
                // or handleMessage as the framework loop would.
                final Handler h = (Handler) fieldTarget.get(msg);
                h.dispatchMessage(msg);
                // Messages are recycled here only on API levels below 20 (KITKAT_WATCH).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    msg.recycle();
                }
            }
        } catch (final Exception e) {
            // Exceptions from dispatchMessage arrive directly, but those raised inside next()
            // arrive wrapped by the reflective invoke, so the cause is unwrapped; a wrapper
            // without a cause is reported as it is.
            Throwable ex = e;
            if (e instanceof InvocationTargetException) {
                ex = ((InvocationTargetException) e).getCause();
                if (ex == null) {
                    ex = e;
                }
            }
            uncaughtException(Thread.currentThread(), ex);
        }

        // Reached after EXIT or a null message; clearing it lets a later install() start a new
        // loop on this thread.
        ZTSafeLooper.RUNNINGS.set(null);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // A failure while collecting, such as logcat being unreadable, is swallowed, so the map
        // may hold only the stack trace, or nothing, when it is sent.
        Map<String, Object> crashMap = new HashMap<>();
        try {
            GiantSDKLog.getInstance().e("" + e.getMessage());
            crashMap.put("stack_trace", parseStackTrace(t.getName() + "---" + e.getMessage(), e));
            crashMap.put("logcat", parseLogCatBuffer());
        } catch (Throwable ex) {

        }

        try {
            // The data SDK is found by class name, so the report is sent only when that SDK is
            // present; any failure is printed and the process is still killed.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().mActivity)
                    .method("event","pt.5001",map2Json(crashMap).toString(),1,true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Every exception routed here ends the process, whether it came from the main loop or from
        // another thread; the sleep runs on the crashing thread.
        try {
            // 上报还是需要点时间的
            Thread.sleep(800);
            // 直接把当前进程pid给杀了
            android.os.Process.killProcess(android.os.Process.myPid());
            // kp后，交由操作系统去回收其他资源
            System.exit(0);
        } catch (Throwable ex) {

        }

    }

    /**
     * Writes the header line, then prints each throwable of the cause chain in turn; for A caused
     * by B, the output holds A's trace followed by B's own trace.
     */
    private String parseStackTrace(final String header, final Throwable throwable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        if (header != null && !TextUtils.isEmpty(header)) {
            printWriter.println(header);
        }
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }

    /**
     * Build's constants sit at the top level, with Build.VERSION's nested under "VERSION".
     */
    private JSONObject parseBuild() throws JSONException {
        JSONObject android = new JSONObject();
        collectConstants(Build.class, android);

        JSONObject androidVer = new JSONObject();
        collectConstants(Build.VERSION.class, androidVer);
        android.put("VERSION", androidVer);

        return android;
    }

    /**
     * Reads each public field with a null receiver, so only static ones succeed; nulls are
     * skipped, object arrays become JSON arrays, and a field that cannot be read or converted (a
     * primitive array fails the Object[] cast) is skipped.
     */
    private static void collectConstants(Class<?> someClass, JSONObject container /* out */) {
        Field[] fields = someClass.getFields();
        for (Field field : fields) {
            try {
                Object value = field.get(null);
                if (value != null) {
                    if (field.getType().isArray()) {
                        container.put(field.getName(), new JSONArray(Arrays.asList((Object[]) value)));
                    } else {
                        container.put(field.getName(), value);
                    }
                }
            } catch (Throwable e) {
                continue;
            }
        }
    }

    private String buildReportId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Runs logcat for the last 100 lines of the main buffer and returns its standard output joined
     * with newlines; reading ends when the stream closes.
     */
    private String parseLogCatBuffer() throws IOException {
        String cmd = "logcat -b main -t 100";
        Process process = Runtime.getRuntime().exec(cmd);
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()), 8192
        );
        try {
            List<String> buffer = new LinkedList<>();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null)
                    break;
                buffer.add(line);
            }
            return TextUtils.join("\n", buffer);
        } finally {
            bufferedReader.close();
        }
    }


    /**
     * Each entry is put separately, so a value that JSONObject rejects, such as a non-finite
     * Double, is printed and left out while the rest are kept; a null value leaves its key out.
     */
    public static JSONObject map2Json(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
