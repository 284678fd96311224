/*
 * Carries no data; only its class gives an instance meaning.
 */
package com.cyvorio.dotread.event;

public class SignalEvent {

}
