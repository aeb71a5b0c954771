/*
 * Static null-check helpers that throw KotlinNullPointerException, IllegalStateException or
 * IllegalArgumentException. Each exception passes through trimStackTrace before it is thrown, so
 * its stack trace starts at the first frame after this class's last frame.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public class NullCheckKt {

    public static void throwNpe() {
        throw (KotlinNullPointerException) trimStackTrace(new KotlinNullPointerException());
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throwParamNull(name);
            // Not reached, because throwParamNull always throws; it only ends the branch.
            throw null;
        }

    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw (IllegalStateException) trimStackTrace(new IllegalStateException(message + " must not be null"));
        }
    }

    public static void throwParamNull(String paramName) {
        // Frame 3 is taken as the method that received the null argument: the frames above it are
        // the stack-trace call, throwParamNull and checkParameter.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String className = stackTrace[3].getClassName();
        String methodName = stackTrace[3].getMethodName();
        throw (IllegalArgumentException) trimStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName));
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static <T extends Throwable> T trimStackTrace(T e) {
        trimStackTraceBefore(e, NullCheckKt.class.getName());
        return e;
    }

    public static <T extends Throwable> T trimStackTraceBefore(T e, String cls) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        int i = -1;

        // Keeps the last index whose class matches, so nested frames of this class are all
        // dropped. If none matches, i stays -1 and subList(0, length) keeps the whole trace.
        for (int k = 0; k < stackTrace.length; ++k) {
            if (cls.equals(stackTrace[k].getClassName())) {
                i = k;
            }
        }

        List<StackTraceElement> list = Arrays.asList(stackTrace).subList(i + 1, stackTrace.length);
        e.setStackTrace((StackTraceElement[]) list.toArray(new StackTraceElement[list.size()]));
        return e;
    }
}
