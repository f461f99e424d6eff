package app.core;

/**
 * One loaded ad, the item type of AdLoadListener.
 */
public class AdItem {
}
