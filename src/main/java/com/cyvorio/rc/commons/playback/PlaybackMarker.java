/*
 * Empty marker interface in the playback package, with no members.
 */
package com.cyvorio.rc.commons.playback;

public interface PlaybackMarker {
}
