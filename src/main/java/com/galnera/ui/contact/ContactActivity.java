/*
 * Hosts the contact screen. The activity supplies its layout and acts as its own view. It passes
 * itself and its loader manager to the presenter so the presenter can query contacts.
 */
package com.galnera.ui.contact;

import androidx.loader.app.LoaderManager;

import com.pop.caller.ringtone.R;

import app.core.BasePresenterActivity;

public class ContactActivity extends BasePresenterActivity<ContactPresenter, ContactView> implements ContactView{
    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter(this, LoaderManager.getInstance(this));
    }

    @Override
    protected ContactView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }
}
