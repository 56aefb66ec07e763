/*
 * Static wrappers that forward to newer Android platform calls: async handlers, ICU digit strings,
 * package version codes, main executors, job networks, icon fields, display cutout insets, text
 * metrics, the WebView class loader and menu shortcut settings. None of the forwarding methods
 * checks Build.VERSION, so each assumes the running platform already has the wrapped call.
 * isProcessIsolated is the only method with logic: it computes its answer once and keeps it in a
 * shared static field.
 */
package compat.platform;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.g0_2;

import java.util.Map;
import java.util.concurrent.Executor;

import widget.TextLayoutSource;

import checks.Preconditions;

import yads.uw1;

public abstract class ApiCompat {
    /**
     * Null until isProcessIsolated first finishes, then holds its answer for the rest of the
     * process. The field is unsynchronized, so concurrent first calls may each compute and store
     * the value.
     */
    public static Boolean isolatedCache;

    public static Handler newAsyncHandler(Looper looper) {
        // Messages posted through the returned handler are asynchronous, so synchronization
        // barriers in the looper do not hold them back.
        return Handler.createAsync(looper);
    }

    /**
     * Produces the same kind of handler as newAsyncHandler.
     */
    public static Handler newAsyncHandlerCompat(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    public static long getLongVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static Network getNetwork(JobParameters jobParameters) {
        return jobParameters.getNetwork();
    }

    /**
     * Takes Object and casts it, so any argument that is not an Icon throws ClassCastException.
     * The same holds for getIconResPackage, getIconType and getIconUri.
     */
    public static int getIconResId(Object obj) {
        return ((Icon) obj).getResId();
    }

    public static String getIconResPackage(Object obj) {
        return ((Icon) obj).getResPackage();
    }

    public static int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextLayoutSource textLayoutSource) {
        return textLayoutSource.getTextMetricsParams();
    }

    public static int getIconType(Object obj) {
        return ((Icon) obj).getType();
    }

    public static Uri getIconUri(Object obj) {
        return ((Icon) obj).getUri();
    }

    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    /**
     * The map is passed as the message token, so the same instance can later identify this post
     * when callbacks are removed. Returns false when the handler's looper is exiting.
     */
    public static boolean postDelayed(Handler handler, uw1 task, Map token, long delayMillis) {
        return handler.postDelayed(task, token, delayMillis);
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }

    public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }

    public static boolean isProcessIsolated() {
        // Reads the field once, so the null test and the returned value come from the same read.
        Boolean cached = isolatedCache;
        if (cached != null) {
            return cached.booleanValue();
        }
        boolean isolated = false;
        // From API 28 the platform exposes Process.isIsolated publicly.
        if (Build.VERSION.SDK_INT >= 28) {
            isolated = Process.isIsolated();
        } else {
            // Older platforms only expose this through reflection
            try {
                Object[] noArgs = new Object[0];
                // Looks up the method with no parameter types and invokes it with a null receiver,
                // because it is static.
                Object result = Process.class.getDeclaredMethod("isIsolated", new Class[0]).invoke(null, noArgs);
                // A null result is not treated as false. It raises an error with the message
                // "expected a non-null reference".
                if (result != null) {
                    isolated = ((Boolean) result).booleanValue();
                } else {
                    throw new g0_2(Preconditions.requireNonNull("expected a non-null reference", noArgs));
                }
            } catch (ReflectiveOperationException unused) {
            }
        }
        // A ReflectiveOperationException leaves isolated false, and that false is cached like any
        // other result, so a failed lookup is not retried.
        isolatedCache = Boolean.valueOf(isolated);
        return isolated;
    }
}
