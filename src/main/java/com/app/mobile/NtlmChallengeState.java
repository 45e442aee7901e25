package com.app.mobile;

/**
 * The parsed NTLM type 2 message: the target info records and the server challenge.
 */
public final class NtlmChallengeState {
    public CameraTorchController info;
    public long serverChallenge;
}
