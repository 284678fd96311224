/*
 * Has an empty body, so instances differ only by type.
 */
package com.cyvorio.dotread.event;

public class TriggerEvent {

}
