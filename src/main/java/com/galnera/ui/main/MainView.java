/*
 * Empty view contract that the main activity implements as its own view.
 */
package com.galnera.ui.main;

public interface MainView {

}
