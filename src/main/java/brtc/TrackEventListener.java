/*
 * Callback interface that receives a message string together with an integer level and a tag.
 */
package brtc;

public interface TrackEventListener {
void onTrackEvent(final String message, int level, final String tag);
}
