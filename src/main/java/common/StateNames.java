package common;

/**
 * Names of BluetoothScoManager.scoState values, for the log.
 */
public abstract class StateNames {
    public static final String[] NAMES = {"UNINITIALIZED", "HEADSET_UNAVAILABLE", "HEADSET_AVAILABLE", "SCO_CONNECTING", "SCO_DISCONNECTING", "SCO_CONNECTED"};

    public static String nameOf(int state) {
        return NAMES[state];
    }
}
