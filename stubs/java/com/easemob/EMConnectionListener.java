// Stand-in for the Easemob chat SDK: told when the current user connects (login) or disconnects (logout).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
