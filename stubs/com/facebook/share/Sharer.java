// Stand-in for the Facebook SDK interface Sharer, written for running the game's code under
// Robolectric. Only its nested Result type is used: the (empty) outcome of a successful share.
package com.facebook.share;

/**
 * Result carries no post id here, unlike the SDK's getPostId().
 */
public interface Sharer {
    public static class Result {
    }
}
