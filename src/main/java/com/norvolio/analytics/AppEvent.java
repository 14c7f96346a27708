/*
 * An enum that declares no constants, so it has no values.
 */
package com.norvolio.analytics;

public enum AppEvent {

	;

}
