package common;

public abstract class StateNames {
    public static String nameOf(int state) {
        return String.valueOf(state);
    }
}
