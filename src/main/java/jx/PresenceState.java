package jx;

/**
 * The state of a presence record, as native code reports it.
 */
public class PresenceState {
}
