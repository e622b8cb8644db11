/*
 * Immutable holder for one string message passed as an event.
 */
package kr.valvivo.mart_108.eventbus;

public class MessageEvent {
	public final String message;
	

    public MessageEvent(String message) {
        this.message = message;
    }
}
