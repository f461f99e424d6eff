/*
 * Binds contacts to item_contact rows and forwards each row's check, preview and change actions,
 * with the row position, to one listener. A letter header shows only where the first letter
 * differs from the row above, so each letter heads just once only when the list is grouped by
 * letter. setContacts swaps the list and redraws every row; setResource notifies nothing.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.bean.Contact;
import com.pop.caller.ringtone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows: a letter header where a letter starts, the name, a checkbox when resource is 1,
 * and for a contact with a video its name with preview and change controls.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
    private final Activity activity;
    /**
     * Starts empty, so getItemCount works before setContacts. The list is kept as passed, not
     * copied, so later outside changes to it need a notify call.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Only 1 shows the checkboxes; any other value, including the default 0, hides them.
     */
    private int resource;
    private OnItemActionListener listener;

    public ContactAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Rows already bound keep their checkbox visibility until they are bound again.
     */
    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Contact contact = contacts.get(position);
        String letter = contact.getFirstLetter();
        // For letters A, A, B the headers show on rows 0 and 2: row 0 always, row 1 matches the A
        // above it, and row 2 differs. TextUtils.equals also counts two null letters as equal.
        boolean starts = position == 0 || !TextUtils.equals(letter, contacts.get(position - 1).getFirstLetter());
        holder.letter.setVisibility(starts ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(contact.getCname());
        // The listener is cleared first so binding the checked state reports nothing.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(contact.isCheck());
        holder.check.setVisibility(resource == 1 ? View.VISIBLE : View.GONE);
        // The position is fixed at bind time; setContacts rebinds every row, which keeps it
        // current for that list.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckChanged(isChecked, position);
                }
            }
        });
        // The video controls show only when the video path is non-empty, but videoName is set
        // either way.
        holder.video.setVisibility(TextUtils.isEmpty(contact.getVideoPath()) ? View.GONE : View.VISIBLE);
        holder.videoName.setText(contact.getVideoName());
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreview(position, contact);
                }
            }
        });
        holder.change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExchangeTheme(position, contact);
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row does no
     * findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView letter, name, videoName, preview, change;
        final CheckBox check;
        final View video;

        Holder(View view) {
            super(view);
            letter = view.findViewById(R.id.tv_letter);
            name = view.findViewById(R.id.tv_name);
            check = view.findViewById(R.id.cb_check);
            video = view.findViewById(R.id.ll_video);
            videoName = view.findViewById(R.id.tv_video_name);
            preview = view.findViewById(R.id.tv_preview);
            change = view.findViewById(R.id.tv_change);
        }
    }

    public interface OnItemActionListener {
        void onExchangeTheme(int position, Contact contact);

        void onCheckChanged(boolean isChecked, int position);

        void onPreview(int position, Contact contact);
    }
}
