/*
 * Empty interface with no methods for implementers to provide.
 */
package com.norvolio.game.ads;

public interface VideoAdsEventListener {
}
