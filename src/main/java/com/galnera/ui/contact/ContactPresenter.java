/*
 * Shows the device's contacts in a sorted list, lets the user check some, and returns the checked
 * ones to the caller. Attaching the view builds the screen and starts loader 1. That loader's
 * cursor is read once on a background thread and merged with contacts stored in ContactDatabase,
 * which carry their video name and path over. The list is sorted and given to the adapter on the
 * main thread, and stored entries that are gone from the device are removed. Adapter callbacks
 * keep selectedCount and selectedContacts in step, and the side bar scrolls to a letter.
 */
package com.galnera.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.common.view.SideBar;
import com.galnera.database.ContactDatabase;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;
import com.pop.caller.ringtone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.BasePresenter;
import app.core.CollectionUtils;
import app.core.ContactAdapter;
import app.core.LetterUtils;
import app.core.ListUtils;
import app.core.ThreadUtils;
import app.core.VideoDataUtils;

public class ContactPresenter extends BasePresenter<ContactView> implements ContactAdapter.OnItemActionListener, SideBar.OnLetterSelectedListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	private ContactAdapter adapter;
	private Activity activity;
	private TextView dialogText;
	private TextView selectCountView,cancelView;
	/**
	 * Contacts read from the cursor; adapter positions refer to this list after it is sorted.
	 */
	private List<Contact> contacts = new ArrayList<>();
	/**
	 * Contacts checked so far; sent back as the result when the count view is tapped.
	 */
	private List<Contact> selectedContacts = new ArrayList<>();
	/**
	 * Copy of the stored database contacts, used by onPreview to find a contact's saved video id.
	 */
	private List<Contact> localContacts = new ArrayList<>();
	/**
	 * Set on the first finished load so later cursor deliveries are ignored and contacts are not
	 * added twice.
	 */
	private boolean dataLoaded;
	/**
	 * Taken from the intent extra "resource", 0 when absent; values 1 and 2 pick the title, and
	 * the adapter gets the same value.
	 */
	private int resource;

	private RecyclerView.LayoutManager layoutManager;

	/**
	 * Running count of checks that decides whether the count and cancel views show.
	 */
	private int selectedCount;
	private LoaderManager loaderManager;


	ContactPresenter(Activity activity, LoaderManager loaderManager) {
		this.activity = activity;
		this.loaderManager = loaderManager;
	}

	/**
	 * Looks up every view, so it needs the layout already set; it is called from attachView and
	 * ends by starting loader 1.
	 */
	private void initViews() {
		TextView title = activity.findViewById(R.id.tv_title);
		cancelView = activity.findViewById(R.id.tv_cancel);
		selectCountView = activity.findViewById(R.id.tv_select_count);
		cancelView.setOnClickListener(this);
		selectCountView.setOnClickListener(this);
		activity.findViewById(R.id.iv_back).setOnClickListener(this);
		RecyclerView rv = activity.findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		rv.setLayoutManager(layoutManager);
		rv.setHasFixedSize(true);

		adapter = new ContactAdapter(activity);
		if(activity.getIntent() != null && activity.getIntent().hasExtra("resource")){
			resource = activity.getIntent().getIntExtra("resource",0);
		}
		switch (resource){
			case 1:
				title.setText(activity.getString(R.string.contact));
				break;
			case 2:
				title.setText(activity.getString(R.string.current_theme_lower));
				break;
			default:
				break;
		}
		adapter.setResource(resource);
		rv.setAdapter(adapter);
		adapter.setOnItemActionListener(this);
		dialogText = activity.findViewById(R.id.tv_dialog);
		SideBar sideBar = activity.findViewById(R.id.side_bar);
		sideBar.setOnLetterSelectedListener(this);
		sideBar.setDialog(dialogText);
		// This id must match the one onCreateLoader checks; calling again with the same id reuses
		// the existing loader.
		loaderManager.initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects contacts with a non-empty display name in a visible group, ordered by the
		// primary sort key; any other id yields no loader.
		if (id == 1) {
			return new CursorLoader(
					activity,
					ContactQuery.contactUri,
					ContactQuery.projection,
					ContactsContract.Contacts.DISPLAY_NAME +
							"<>'' AND "
							+ ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1",
					null,
					ContactsContract.Contacts.SORT_KEY_PRIMARY
			);
		}
		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onLoadFinished( Loader<Cursor> loader, final Cursor data) {
		if (dataLoaded) return;
		dataLoaded = true;
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
                if (activity == null) {
                    return;
                }
				// Reads the database off the main thread; stored contacts are matched to device
				// contacts through Contact's equals.
				final List<Contact> contactList = ContactDatabase.getInstance(activity).queryContacts();
				final boolean hasStoredContacts = ListUtils.isNotEmpty(contactList);
				if (hasStoredContacts){
					localContacts.addAll(contactList);
				}
				if (data != null && data.getCount() > 0) {
					while (data.moveToNext()) {
						Contact contact = new Contact();
						// Column indexes follow ContactQuery.projection, where 0 is _ID and 2 is
						// DISPLAY_NAME.
						String name = data.getString(2);
						// A blank name gets '#' as its first letter; otherwise LetterUtils derives
						// it.
						String first = TextUtils.isEmpty(name) ?
								"#" : LetterUtils.getFirstLetter(name);
						int uid = data.getInt(0);
						contact.setCname(name);
						contact.setFirstLetter(first);
						contact.setCid(String.valueOf(uid));
						// When a stored contact equals this one, its video path and name are
						// copied so earlier choices survive a reload.
						if (hasStoredContacts && contactList.contains(contact)){
							Contact storedContact = contactList.get(contactList.indexOf(contact));
							if (storedContact != null){
								contact.setVideoPath(storedContact.getVideoPath());
								contact.setVideoName(storedContact.getVideoName());
							}
						}
						contacts.add(contact);
					}
				}
				if (ListUtils.isNotEmpty(contacts)) {
					// drop stored contacts that no longer exist on the device; taken before the
					// main thread sorts contacts
					List<Contact> diff = CollectionUtils.difference(contactList, contacts);
					ThreadUtils.runOnMain(new Runnable() {
						@Override
						public void run() {
							Collections.sort(contacts);
							if (adapter != null) {
								adapter.setContacts(contacts);
							}
						}
					});
					if (hasStoredContacts && ListUtils.isNotEmpty(diff)){
						// The database is rewritten only when removal changed the list and entries
						// remain; if every stored contact is gone, nothing is saved.
						if (contactList.removeAll(diff) && ListUtils.isNotEmpty(contactList)){
							ContactDatabase.getInstance(activity).saveContacts(contactList);
						}
					}
				}
			}
		});

	}

	@Override
	public void attachView(ContactView view) {
		super.attachView(view);
		initViews();
	}

	@Override
	public void onExchangeTheme( int position,  Contact contact) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("exchangeTheme",true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		ThreadUtils.runOnMainDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity != null){
					activity.finish();
				}
			}
		},500);
	}


	@Override
	public void onCheckChanged(boolean isChecked, int position) {
		if(isChecked){
			selectedCount += 1;
		}else{
			selectedCount -= 1;
		}
		if(selectedCount <= 0){
			selectCountView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
		}else {
			selectCountView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			selectCountView.setText(String.format(activity.getResources().getString(R.string.select_contact_count), selectedCount));
		}
		// The check flag is set on the entry at position before the list is resorted and pushed
		// back to the adapter.
		contacts.get(position).setCheck(isChecked);
		Collections.sort(contacts);
		adapter.setContacts(contacts);
		Contact contact = contacts.get(position);
		if(isChecked){
			selectedContacts.add(contact);
		}else{
			selectedContacts.remove(contact);
		}
	}

	@Override
	public void onPreview( int position, final Contact contact) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				if (contact == null) return;
				List<SkyeTones> videos = VideoDataUtils.getVideos();
				String vid;
				if (ListUtils.isNotEmpty(localContacts)
						&& localContacts.contains(contact)){
					int index = localContacts.indexOf(contact);
					vid = localContacts.get(index).getVid();
				}else {
					vid = VideoDataUtils.getCurrentVid();
				}
				// Stays -1 when the video list is empty or no sid matches, and then nothing opens.
				int index = -1;
				if (ListUtils.isNotEmpty(videos)) {
					for (int i = 0; i < videos.size(); i++) {
						if (vid.equals(videos.get(i).getSid())) {
							index = i;
							break;
						}
					}
				}
				if (index != -1) {
					Intent intent = new Intent(activity, VideoDetailsActivity.class);
					intent.putExtra("position", index);
					intent.putExtra("noScroll", true);
					activity.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onLetterSelected( String letter) {
		dialogText.setText(letter);
		char selected = letter.charAt(0);
		int count = contacts.size();
		for (int i = 0; i < count; i++) {
			if (TextUtils.equals("" + selected, contacts.get(i).getFirstLetter())) {
				if (layoutManager != null) {
					layoutManager.scrollToPosition(i);
				}
				break;
			}
		}
	}


	/**
	 * onLoadFinished reads these columns by index, so their order matters.
	 */
	public interface ContactQuery {
		Uri contactUri = ContactsContract.Contacts.CONTENT_URI;

		String[] projection = {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.LOOKUP_KEY,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
				ContactsContract.Contacts.SORT_KEY_PRIMARY
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.tv_select_count:
				if(v.getId() == R.id.tv_select_count) {
					Intent intent = new Intent();//创建Intent对象
					Bundle bundle = new Bundle();
					bundle.putSerializable("changeList", (Serializable) selectedContacts);
					intent.putExtras(bundle);
					activity.setResult(101, intent);
				}
				activity.finish();
				break;
			// Unchecks every contact, empties the selection, refreshes the adapter, hides both
			// views and resets the count to 0.
			case R.id.tv_cancel:
				for (Contact ct:contacts) {
					ct.setCheck(false);
				}
				selectedContacts.clear();
				adapter.setResource(resource);
				adapter.setContacts(contacts);
				selectCountView.setVisibility(View.GONE);
				cancelView.setVisibility(View.GONE);
				selectedCount = 0;
				break;
		}
	}
}
