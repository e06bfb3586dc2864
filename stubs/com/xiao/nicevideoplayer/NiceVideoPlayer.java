/*
 * Stand-in for the NiceVideoPlayer library's player (no registry serves it): the app only declares an
 * unused field of this type; playback uses its own view.NiceVideoPlayer2.
 */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayer {
}
