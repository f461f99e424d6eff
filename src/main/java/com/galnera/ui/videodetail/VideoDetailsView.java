/*
 * Empty view contract the activity implements for its presenter.
 */
package com.galnera.ui.videodetail;

public interface VideoDetailsView {
}
