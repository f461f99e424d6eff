/*
 * Idle handler that does nothing and returns false, so the message queue removes it after its
 * first idle callback.
 */
package app.core;

import android.os.MessageQueue;

final class MessageIdleHandler implements MessageQueue.IdleHandler {

    @Override
    public boolean queueIdle() {
        return false;
    }
}
