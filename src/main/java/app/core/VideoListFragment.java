/*
 * Shows the catalogue in a vertical RecyclerView and opens VideoDetailsActivity for a tapped row,
 * keeping rows in step with what the details screen changed. Rows refresh two ways: a broadcast
 * naming one video_id while the view exists, and an activity result with a min/max position range
 * when the details screen returns. The videos field is filled in onCreateView and read by the
 * adapter and the receiver, so both rely on the view having been created first.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.bean.SkyeTones;
import com.galnera.ui.videodetail.VideoDetailsActivity;
import com.pop.caller.ringtone.R;

import java.util.List;

/**
 * The main screen's page: a row (cover and name) for each catalogue video; a tap opens its details.
 */
public class VideoListFragment extends Fragment {

    /**
     * The same list object that VideoDataUtils holds; adapter positions are indices into it.
     */
    private List<SkyeTones> videos;
    private final VideoAdapter adapter = new VideoAdapter();

    /**
     * The details page's "um_action_refresh_video_list": refreshes the row of its "video_id".
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every row is compared, so duplicate sids in the catalogue all refresh, and an id
            // that matches none changes nothing.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getSid().equals(intent.getStringExtra("video_id"))) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the adapter is attached, because getItemCount reads it as soon as the
        // list lays out.
        videos = VideoDataUtils.getVideoList();
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_video_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Registered while the view exists, so a refresh sent from the details screen on top arrives.
        BroadcastUtils.register(getContext(), new IntentFilter("um_action_refresh_video_list"), refreshReceiver);
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so the receiver is registered once per view
        // lifetime.
        BroadcastUtils.unregister(getContext(), refreshReceiver);
    }

    /**
     * The details screen returns 35 with "min" and "max", the pages visited: those rows refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 35 with data refreshes rows. For example, min 3 and max 5 give
        // notifyItemRangeChanged(3, 3), which covers rows 3 to 5. A missing max defaults to min,
        // giving a count of 1.
        if (resultCode == 35 && data != null) {
            int min = data.getIntExtra("min", 0);
            adapter.notifyItemRangeChanged(min, data.getIntExtra("max", min) - min + 1);
        }
    }

    private void openDetails(int position) {
        // Counts taps; VideoDetailFragment downloads at once when it reads 1.
        CacheManager cache = CacheManager.getInstance();
        // Any stored value below 0 counts as 0, so the first tap after a zero or negative value
        // writes 1.
        cache.putInt("um_click_video_item_count", Math.max(cache.getInt("um_click_video_item_count"), 0) + 1);
        // Sends the adapter position as the "position" extra with request code 1; the result comes
        // back through onActivityResult above.
        startActivityForResult(new Intent(getContext(), VideoDetailsActivity.class).putExtra("position", position), 1);
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            // Binds only the name and cover; the photo URL was already made absolute by
            // VideoDataUtils.init.
            SkyeTones tone = videos.get(position);
            holder.name.setText(tone.getSname());
            ImageLoader.load(getContext(), tone.getPhoto_url(), holder.cover);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        VideoHolder(View item) {
            super(item);
            cover = item.findViewById(R.id.iv_cover);
            name = item.findViewById(R.id.tv_name);
            // The position is read at click time rather than bind time, so it follows rows that
            // have moved; during a layout change it can be NO_POSITION (-1).
            item.setOnClickListener(v -> openDetails(getAdapterPosition()));
        }
    }
}
