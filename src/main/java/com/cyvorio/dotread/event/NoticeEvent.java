/*
 * Carries no data; only its class identifies the event.
 */
package com.cyvorio.dotread.event;

public class NoticeEvent {

}
