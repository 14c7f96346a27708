// Stand-in for the Facebook SDK class ShareContent, written for running the game's code under
// Robolectric. It is the common base of the content types that ShareApi.share accepts.
package com.facebook.share.model;

public abstract class ShareContent {
}
