/*
 * Replays a script of calls, one line at a time, on a launched UnityPlayerActivity under
 * Robolectric, and prints each line, its outcome and whether the activity is finishing. Each line
 * is split on "|" and matched by name and argument count against the activity's public methods.
 * The match is invoked by reflection, and then the main looper is idled so posted work runs before
 * the next line.
 */
package com.obbevo.gap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Unity host example: does Unity's part for UnityPlayerActivity, with Robolectric as the
 * Android host. It launches the activity as Android launches it, reads Unity's calls from the file
 * named by -Dcalls (one a line: the method's name, then each string argument after a "|"; blank
 * lines and lines starting with "#" are skipped), calls each by name on the activity, and prints it
 * with its return value or exception. The stand-ins print what reaches them, and the activity's
 * log is printed too. Run: mvn test -Dtest=UnityHost -Dcalls=sample-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Sends Log output to stdout, so the activity's log lines appear between the calls.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent starts the activity the way the launcher would, and setup takes it
        // through create, start and resume.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        // The calls property must name the file; without it Paths.get receives null and throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The -1 keeps trailing empty fields, so "f|" calls f with one empty string and the
            // argument count stays exact.
            String[] parts = line.split("\\|", -1);
            Method method = null;
            for (Method candidate : UnityPlayerActivity.class.getMethods()) {
                // If several overloads share the name and count, the last one getMethods returns
                // is used.
                if (candidate.getName().equals(parts[0]) && candidate.getParameterCount() == parts.length - 1) {
                    method = candidate;
                }
            }
            if (method == null) {
                System.out.println("< no public method " + parts[0] + " with " + (parts.length - 1) + " arguments");
                continue;
            }
            // Unity passes strings; an int parameter (doRestart) gets the number the string holds.
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                // Integer.valueOf throws NumberFormatException on text that is not a number, and
                // since this is outside the try, that ends the run.
                args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(parts[i + 1]) : parts[i + 1];
            }
            try {
                Object result = method.invoke(activity, args);
                System.out.println("< " + (method.getReturnType() == void.class ? "done" : "returned " + result));
            } catch (InvocationTargetException e) {
                System.out.println("< threw " + e.getCause());
            }
            // Idling runs whatever the call posted to the main thread, such as a finish from a
            // callback, before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing()) {
                System.out.println("  (the activity is finishing)");
            }
        }
    }
}
