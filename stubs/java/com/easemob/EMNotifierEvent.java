// Stand-in for the Easemob chat SDK: a chat event and its data (an EMMessage, or a List<EMMessage> for offline messages).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
