/*
 * Declares no fields or methods; its type alone distinguishes it.
 */
package com.cyvorio.dotread.event;

public class PingEvent {

}
