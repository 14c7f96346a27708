// Stand-in for the Facebook SDK class FacebookException, written for running the game's code
// under Robolectric. It is the unchecked exception handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
