/*
 * Has no fields, so instances can be told apart only by their type.
 */
package com.cyvorio.dotread.event;

public class MarkerEvent {

}
