/*
 * Empty view contract that the contact activity implements as its own view.
 */
package com.galnera.ui.contact;

interface ContactView {
}
