// Stand-in for the app's native core, which is not part of this project: every native method
// reaches it through a Robolectric shadow, and each call is recorded here with its arguments.
package nativecore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeCore {
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    public static void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    /** The arguments of each recorded call of that name, oldest first. */
    public static List<Object[]> argsOf(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call.args);
            }
        }
        return found;
    }
}
