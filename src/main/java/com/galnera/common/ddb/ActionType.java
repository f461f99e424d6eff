package com.galnera.common.ddb;

/**
 * What a user did with a video.
 */
public enum ActionType {
    DOWNLOAD, ENABLESOUND, DISABLESOUND, WATCHPROCESS
}
