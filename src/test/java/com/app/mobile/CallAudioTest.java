/*
 * Drives AudioRouter through wired-plug and headset broadcasts and the shadow headset's audio
 * state. After each step it checks BluetoothScoManager's scoState and scoAttempts and the audio
 * manager's SCO and speakerphone flags. States follow StateNames: 1 headset unavailable, 2
 * available, 3 SCO connecting, 5 SCO connected.
 */
package com.app.mobile;

import static android.bluetooth.BluetoothHeadset.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallAudioTest {
    AudioRouter router = new AudioRouter();
    BluetoothScoManager bt = router.bluetooth;
    BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
    BluetoothDevice device;
    AudioManager am;

    @Before
    public void setUp() {
        App.sActivity = Robolectric.buildActivity(App.class).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A shadow-built headset proxy is handed to the adapter, so the router sees the devices
        // the tests add or remove.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        am = App.sActivity.getSystemService(AudioManager.class);
    }

    void send(String action, String key, int state) {
        App.sActivity.sendBroadcast(new Intent(action).putExtra(key, state).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Idling runs the receivers for the broadcast before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void expect(int state, int attempts, boolean sco, boolean speaker) {
        assertEquals(state, bt.scoState);
        assertEquals(attempts, bt.scoAttempts);
        assertEquals(sco, am.isBluetoothScoOn());
        assertEquals(speaker, am.isSpeakerphoneOn());
    }

    void timeout() {
        // Advances main-looper time by four seconds so pending delayed SCO work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void startAndStop() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent plug = new Intent(AudioManager.ACTION_HEADSET_PLUG), sco = new Intent(ACTION_AUDIO_STATE_CHANGED);
        router.start();
        // start requests audio focus with focusHandler as the listener and registers plug and
        // SCO-state receivers. stop abandons focus and unregisters both.
        assertSame(router.focusHandler, shadowOf(am).getLastAudioFocusRequest().listener);
        assertTrue(app.hasReceiverForIntent(plug) && app.hasReceiverForIntent(sco));
        router.stop();
        assertSame(router.focusHandler, shadowOf(am).getLastAbandonedAudioFocusListener());
        assertFalse(app.hasReceiverForIntent(plug) || app.hasReceiverForIntent(sco));
    }

    @Test
    public void wiredHeadset() {
        router.start();
        send(AudioManager.ACTION_HEADSET_PLUG, "state", 1);
        // A plugged wired headset turns speakerphone off without SCO. Unplugging turns
        // speakerphone back on.
        expect(1, 0, false, false);
        send(AudioManager.ACTION_HEADSET_PLUG, "state", 0);
        expect(1, 0, false, true);
    }

    @Test
    public void bluetoothHeadset() {
        router.start();
        // With no headset yet, the state is 1 and sound goes to the speaker.
        expect(1, 0, false, true);
        shadowOf(headset).addConnectedDevice(device);
        send(ACTION_CONNECTION_STATE_CHANGED, EXTRA_STATE, STATE_CONNECTED);
        // A connected headset begins the first SCO attempt, state 3 with count 1.
        expect(3, 1, false, true);
        headset.startVoiceRecognition(device);
        shadowOf(Looper.getMainLooper()).idle();
        // Starting voice recognition on the shadow headset leads, once idled, to state 5 with SCO
        // on, speaker off and the count back at 0.
        expect(5, 0, true, false);
        send(ACTION_AUDIO_STATE_CHANGED, EXTRA_STATE, STATE_AUDIO_DISCONNECTED);
        // An audio-disconnected broadcast alone, with the headset still connected, leaves state 5
        // as it was.
        expect(5, 0, true, false);
        shadowOf(headset).removeDevice(device);
        send(ACTION_CONNECTION_STATE_CHANGED, EXTRA_STATE, STATE_DISCONNECTED);
        // After the device is removed and reported disconnected, routing returns to state 1 with
        // the speaker.
        expect(1, 0, false, true);
    }

    @Test
    public void scoTimeout() {
        shadowOf(headset).addConnectedDevice(device);
        router.start();
        expect(3, 1, false, true);
        shadowOf(headset).removeDevice(device);
        timeout();
        // The device is gone when the timeout fires, so the attempt ends in state 1 with the count
        // still 1.
        expect(1, 1, false, true);
        shadowOf(headset).addConnectedDevice(device);
        send(ACTION_CONNECTION_STATE_CHANGED, EXTRA_STATE, STATE_CONNECTED);
        timeout();
        expect(3, 2, false, true);
        timeout();
        // The connected broadcast and a timeout leave state 3 at count 2. One more timeout gives
        // state 2, headset available, with no third attempt counted.
        expect(2, 2, false, true);
        send(ACTION_CONNECTION_STATE_CHANGED, EXTRA_STATE, STATE_CONNECTED);
        headset.setActiveDevice(device);
        timeout();
        // Once the device is active, the next timeout round reaches state 5, SCO on, speaker off
        // and count 0.
        expect(5, 0, true, false);
    }
}
