package com.galnera.common.ddb;

import java.util.HashMap;
import java.util.Map;

/**
 * One video's usage: how often each action was taken and the last watch percent.
 */
public class UMDO {
    public String sid;
    public Map<ActionType, Integer> counts = new HashMap<>();
    /** The last WATCHPROCESS percent, -1 before any. */
    public int percent = -1;
}
