// Stand-in for the Easemob chat SDK: receives the chat events registered with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
