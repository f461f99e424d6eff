/*
 * The two button callbacks that the call view sends to whichever screen hosts it.
 */
package com.galnera.call;

public interface CallActionListener {
    void onRefuse();

    void onAnswer();
}
