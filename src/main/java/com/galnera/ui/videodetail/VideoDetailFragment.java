/*
 * Shows one tone as a looping full-page video and lets the user apply it to all calls or to picked
 * contacts. The tone is chosen by the position argument from a cached collection list or the
 * general tone list. onVisibilityChanged drives the page: becoming visible re-finds the views,
 * registers ThemeReceiver and builds a new player that plays a local URL or cached file, or else
 * downloads the file; becoming hidden releases all of that again. Applying goes from onClick or
 * the dialog to checkNetworkAndApply, which stores the request, then to applyVideo, which may
 * extract audio first, then to applyVideoToContacts, which saves per-contact or global settings.
 * currentTone, batchMode, selectedContacts and the stored request are shared by these callbacks,
 * the activity result and the broadcast receiver.
 */
package com.galnera.ui.videodetail;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnera.MainApplication;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.common.ddb.ActionType;
import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.database.ContactDatabase;
import com.galnera.filedownloader.DownloadListener;
import com.galnera.filedownloader.DownloadManager;
import com.galnera.ui.contact.ContactActivity;
import com.galnera.ui.widget.DownloadProgressButton;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.pop.caller.ringtone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;
import app.core.ApplyDialog;
import app.core.AudioExtractor;
import app.core.BaseLazyFragment;
import app.core.BasePresenterActivity;
import app.core.BroadcastUtils;
import app.core.CacheManager;
import app.core.CallFlashPermissionDialog;
import app.core.Connectivity;
import app.core.EventTracker;
import app.core.FilePaths;
import app.core.ImageLoader;
import app.core.JsonUtils;
import app.core.ListUtils;
import app.core.LoadingDialog;
import app.core.LogUtils;
import app.core.RingtoneUtils;
import app.core.ScreenUtils;
import app.core.SetupHelper;
import app.core.ThreadUtils;
import app.core.ToneStatusHelper;
import app.core.VideoDataUtils;
import app.core.VideoFileUtils;
import app.core.VideoListener;
import app.core.WakeBroadcaster;

/**
 * The host activity must be a BasePresenterActivity, and for a successful apply also a
 * VideoDetailsActivity, because context is cast to both.
 */
public class VideoDetailFragment extends BaseLazyFragment implements View.OnClickListener
{

    private ImageView coverImage;
    private ImageView soundIcon;
    private ImageView answerIcon;
    private TextView allContactText;
    private DownloadProgressButton downloadButton;
    private ImageView downloadIcon;
    private View selectLayout;
    private LoadingDialog loadingDialog;
    private IjkVideoView videoView;
    private FrameLayout videoContainer;
    private Context context;
    /**
     * Set when the player reports completion; releaseResources then reports watch progress as 100
     * instead of computing it, and resets the flag.
     */
    private boolean videoFinished;
    /**
     * Built on the first startIconAnimation call and reused afterwards, so it stays bound to the
     * view passed that first time; it is paused and resumed with the fragment and cancelled on
     * release.
     */
    private ObjectAnimator iconAnimator;
    private View rootView;
    private ThemeReceiver themeReceiver;
    /**
     * Last requested apply type (1 also sets a ringtone, 0 does not) and audio flag, replayed by
     * reapply() and by the switch-open broadcast.
     */
    private int pendingType;
    private boolean pendingExtractAudio;
    /**
     * URL or path last handed to playVideo; after audio extraction it is this value, not the
     * cached file path, that is saved as the contacts' video path.
     */
    private String videoPath;
    /**
     * True while an apply is for contacts returned from the picker rather than for all calls;
     * reset after a successful apply.
     */
    private boolean batchMode;
    /**
     * Contacts from the picker result; each gets the tone's name, path and id, and the list is
     * cleared and set to null once every one was saved.
     */
    private List<Contact> selectedContacts;
    private List<SkyeTones> toneList;
    private SkyeTones currentTone;
    /**
     * Set by onActivityResult so the next onResume skips the automatic reapply; that onResume
     * clears it again.
     */
    private boolean resultReturned;
    /**
     * Task id returned by the last startDownload call; releaseResources pauses that task.
     */
    private int downloadTaskId;

    /**
     * Stores the arguments that getPosition, isNoScroll and loadToneList read back, so the page
     * keeps its position and list source when the fragment is re-created.
     */
    public static Fragment newInstance(int position, boolean noScroll, boolean isFromCollection)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("noScroll", noScroll);
        bundle.putBoolean("isFromCollection", isFromCollection);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the shared loading dialog, created once and reused; it stays up until
     * applyVideoToContacts finishes or audio extraction fails.
     */
    private void applyVideo(final int type, final boolean extractAudio)
    {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        SetupHelper.prepare(context);
        // When extractAudio is set, audio is taken from the cached video into the ringtone
        // directory under the tone's sid, and the apply goes on only if extraction succeeds; else
        // the wait ends. It then passes videoPath, the URL last played, rather than the cached
        // file path.
        if(extractAudio)
            AudioExtractor.extract(VideoFileUtils.getVideoFile(currentTone, context).getPath(), FilePaths.getRingtoneDir(context), currentTone.getSid(), new AudioExtractor.Callback() {

                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        applyVideoToContacts(videoPath, type, true);
                    } else if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        else
            applyVideoToContacts(VideoFileUtils.getVideoFile(currentTone, context).getPath(), type, false);
    }

    /**
     * Decides success inside a task given to ThreadUtils.execute. Without batch mode it succeeds
     * at once and the global settings below apply. In batch mode it fails on a null or empty
     * contact list; otherwise it writes the tone to every selected contact and succeeds only if
     * the database saved them all. On success it refreshes settings, records events and calls
     * applyWithAd on the host activity.
     */
    private void applyVideoToContacts(final String path, final int type, final boolean audioExtracted)
    {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run()
            {
                boolean success;
                if(!batchMode){
                    success = true;
                }else if(!ListUtils.isNotEmpty(selectedContacts)){
                    // Batch mode with no contacts: the only effect below is dismissing the dialog.
                    success = false;
                }else{
                    // Type 1 points each contact's ringtone at RINGTONE_DIR plus the tone's sid
                    // and records ENABLESOUND; type 0 records DISABLESOUND, and only when audio
                    // was extracted.
                    if(type == 1){
                        List<Uri> contactIds = new ArrayList<>();
                        for(Contact contact : selectedContacts){
                            contactIds.add(RingtoneUtils.getContactUri(contact.getCid()));
                        }
                        String ringtoneUri = FilePaths.RINGTONE_DIR + currentTone.getSid();
                        LogUtils.log("设置来电铃声：" + RingtoneUtils.setContactsRingtone(context, ringtoneUri, contactIds));
                        DeviceDataHelper.recordAction(currentTone.getSid(), ActionType.ENABLESOUND);
                    }else if(audioExtracted){
                        DeviceDataHelper.recordAction(currentTone.getSid(), ActionType.DISABLESOUND);
                    }

                    // Every contact gets the same name, path and sid before the single bulk save.
                    for(Contact contact : selectedContacts){
                        contact.setVideoName(currentTone.getSname());
                        contact.setVideoPath(path);
                        contact.setVid(currentTone.getSid());
                    }

                    // Success only when every selected contact was saved
                    if(ContactDatabase.getInstance(context).saveContacts(selectedContacts).size() == selectedContacts.size()){
                        // Clearing and dropping the list means contacts are written again only
                        // after a fresh picker result.
                        selectedContacts.clear();
                        selectedContacts = null;
                        success = true;
                    }else{
                        success = false;
                    }
                }

                // Dismissed whatever the outcome; on failure this is the only visible effect.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if(success){
                    ((BasePresenterActivity) context).sendAction("um_action_set_photo_color_refresh_settings");

                    // The global branch mirrors the batch one, except that type 1 sets the device
                    // default ringtone instead of per-contact ringtones.
                    if(!batchMode){
                        if(type == 1){
                            setAsRingtone();
                            DeviceDataHelper.recordAction(currentTone.getSid(), ActionType.ENABLESOUND);
                        }else if(audioExtracted){
                            DeviceDataHelper.recordAction(currentTone.getSid(), ActionType.DISABLESOUND);
                        }

                        // Zero delay when attached, 200 otherwise; the posted task checks isAdded
                        // again before touching the text.
                        int delay = isAdded() ? 0 : 200;

                        ThreadUtils.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (allContactText != null && isAdded()) {
                                    allContactText.setText(getString(R.string.current_theme));
                                }
                            }

                        }, delay);

                        // The list is told to refresh, with isDownloadFinish false, when the tone
                        // is not already marked saved.
                        if (currentTone != null && !VideoFileUtils.isSaved(currentTone.getSid())) {
                            sendRefreshBroadcast(false);
                        }

                        VideoDataUtils.saveAppliedTone(currentTone, path);
                    }

                    // The event name is chosen from batchMode before batchMode is reset just
                    // below, so these two statements must stay in this order.
                    AnalyticsTracker.getInstance(context)
                            .trackEvent(context, batchMode ? "set_for_some_one_success" : "set_for_all_success");
                    batchMode = false;
                    WakeBroadcaster.sendWakeSignal(context);
                    LogUtils.log("整体成功了");

                    // applyWithAd runs only with a context and a current tone, and context must be
                    // a VideoDetailsActivity here.
                    if(context != null){
                        if(currentTone != null){
                            ((VideoDetailsActivity)context).applyWithAd();
                        }
                    }

                    EventTracker.logEvent(context, "set_for_success");
                    EventTracker.flush();
                }
            }
        });
    }

    /**
     * With no connection, the host shows its permission guide for this page's position and nothing
     * is applied. The stored request lets a later reapply or switch-open broadcast retry it. For
     * example, onVideoOnly on a tone whose dialog reports sound stores type 0 with extractAudio
     * true.
     */
    private void checkNetworkAndApply(int type, boolean extractAudio)
    {
        // The request is stored so reapply() and the switch-open broadcast can repeat it unchanged.
        pendingType = type;
        pendingExtractAudio = extractAudio;
        // The application context is used for the connectivity check only when context is null.
        boolean isConnected = Connectivity.isConnected(context == null ? MainApplication.getContext() : context);
        if(!isConnected)
            ((BasePresenterActivity) context).showPermissionGuide(true, getPosition());
        else
            applyVideo(type, extractAudio);
    }

    /**
     * Called by onResume when the cached setting item points at this page.
     */
    private void reapply()
    {
        checkNetworkAndApply(pendingType, pendingExtractAudio);
    }

    /**
     * Moves the view up by 30 dp in pixels and tilts it to -20 degrees over 300 ms after a 300 ms
     * delay, then plays back in reverse forever, so the icon bobs. With density 3, Math.round(3 *
     * -30F) gives -90 pixels. A null view does nothing.
     */
    private void startIconAnimation(View view)
    {
        if(view == null)
            return;
        if(iconAnimator == null)
        {
            iconAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY", Math.round(ScreenUtils.getDensity(context) * -30F)),
                PropertyValuesHolder.ofFloat("rotation", -20F));
            iconAnimator.setDuration(300L);
            iconAnimator.setStartDelay(300L);
            iconAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            iconAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        if(iconAnimator != null)
            iconAnimator.start();
    }

    /**
     * Records the URL, then acts only while downloadButton exists: it hides the button in state 3,
     * shows the tone's status text and the select layout, and starts the player. Called from
     * setupVideoPlayer for a local or cached file and from the download listener once a file
     * arrives.
     */
    private void playVideo(final String url)
    {
        videoPath = url;
        if(downloadButton != null)
        {
            downloadButton.setState(3);
            downloadButton.setVisibility(View.INVISIBLE);
            if(allContactText != null)
            {
                ToneStatusHelper.Status detailsInfo = ToneStatusHelper.getStatus(currentTone);
                if(detailsInfo != null)
                {
                    allContactText.setText(detailsInfo.getText());
                }
            }
            downloadIcon.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            preparePlayer(url);
            // onPlayDelayed is run half a second after playback is prepared.
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onPlayDelayed();
                }

            }, 500L);
            ThreadUtils.executeDelayed(new Runnable() {

                @Override
                public void run() {
                }

            }, 2000L);
        }
    }

    /**
     * The single videoView is moved into the emptied container, given the URL and started unless
     * its play state is already 4. The cover fades out over 500 ms so the video shows through;
     * with no container or player, only the cover fade runs.
     */
    private void preparePlayer(String url)
    {
        if(videoContainer != null)
        {
            videoContainer.removeAllViews();
            if(videoView != null)
            {
                videoContainer.addView(videoView);
                videoView.setContext(context);
                videoView.setUrl(url);
                videoView.setScreenScale(3);
                if(videoView.getCurrentPlayState() != 4)
                    videoView.start();
            }
        }
        if(coverImage != null)
            coverImage.animate().alpha(0.0F).setDuration(500L).start();
    }

    /**
     * Broadcasts the tone's sid, sort score and whether it came from a finished download; nothing
     * is sent without a current tone.
     */
    private void sendRefreshBroadcast(boolean downloadFinished)
    {
        if(currentTone != null)
        {
            Intent intent = new Intent();
            intent.setAction("um_action_refresh_video_list");
            intent.putExtra("video_id", currentTone.getSid());
            intent.putExtra("video_sort", currentTone.getSort_score());
            intent.putExtra("isDownloadFinish", downloadFinished);
            BroadcastUtils.send(context, intent);
        }
    }

    /**
     * A new receiver is built on each call; setupVideoPlayer calls this every time the page
     * becomes visible, and releaseResources unregisters the latest one.
     */
    private void registerThemeReceiver()
    {
        themeReceiver = new ThemeReceiver();
        IntentFilter themeIntentFilter = new IntentFilter();
        themeIntentFilter.addAction("um_action_check_phonecolor_switch_close");
        themeIntentFilter.addAction("um_action_check_phonecolor_switch_open");
        themeIntentFilter.addAction("um_action_d_check_contact_success");
        BroadcastUtils.register(context, themeIntentFilter, themeReceiver);
    }

    /**
     * 初始化界面
     */
    private void initViews()
    {
        // Reuses the view inflated in onCreateView, inflating a detached one only if none exists,
        // and re-finds the view fields that releaseResources set to null. It must run before
        // setupVideoPlayer, which relies on them.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_video_details, null, false);
        }

        selectLayout = rootView.findViewById(R.id.il_select);
        downloadIcon = rootView.findViewById(R.id.download_icon);
        soundIcon = rootView.findViewById(R.id.iv_sound);
        answerIcon = rootView.findViewById(R.id.iv_answer);
        allContactText = rootView.findViewById(R.id.tv_all_contact);
        downloadButton = rootView.findViewById(R.id.progress);
        videoContainer = rootView.findViewById(R.id.container);

        // currentTone is normally set in onCreateView; this falls back to the general tone list at
        // this page's position.
        if (currentTone == null) {
            if (toneList == null) {
                toneList = VideoDataUtils.getToneList();
            }
            if (toneList != null) {
                currentTone = toneList.get(getPosition());
            }
        }
    }

    /**
     * Sets the device default ringtone to the file named by the tone's sid under RINGTONE_DIR,
     * labelled with the tone name.
     */
    private void setAsRingtone()
    {
        String ringtonePath = FilePaths.RINGTONE_DIR + currentTone.getSid();
        String videoName = currentTone.getSname();
        RingtoneUtils.setDefaultRingtone(context, ringtonePath, videoName);
    }

    /**
     * Video and music applies type 1 with audio extraction; video only applies type 0 and extracts
     * audio only if the dialog reports sound. Both go through checkNetworkAndApply, so the choice
     * is stored for a retry.
     */
    private void showApplyDialog()
    {
        final ApplyDialog applyDialog = new ApplyDialog(context);
        applyDialog.setHasSound(currentTone.isSound());
        applyDialog.setOnApplyListener(new ApplyDialog.OnApplyListener() {
            @Override
            public void onVideoAndMusic() {
                checkNetworkAndApply(1, true);
                AnalyticsTracker.getInstance(context).trackEvent(context, "click_video_details_video_and_music");
                EventTracker.logEvent(context, "apply_call_flash");
                EventTracker.logDetail(context, "apply_video_and_music");
            }

            @Override
            public void onVideoOnly() {
                checkNetworkAndApply(0, applyDialog.hasSound());
                AnalyticsTracker.getInstance(context).trackEvent(context, "click_video_details_video_only");
                EventTracker.logEvent(context, "apply_call_flash");
                EventTracker.logDetail(context, "apply_video_only");
            }
        });

        applyDialog.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        releaseResources();
    }

    /**
     * Playback and the icon animation are paused here and resumed in onResume.
     */
    @Override
    public void onPause(){
        super.onPause();
        if(videoView != null)
            videoView.pause();
        if(iconAnimator != null && iconAnimator.isRunning())
            iconAnimator.pause();
    }

    @Override
    public void onResume(){
        super.onResume();
        BasePresenterActivity activity = (BasePresenterActivity) context;
        if(activity != null){
            // While the host's permission dialog is showing, its timers are cancelled when the
            // page comes back.
            CallFlashPermissionDialog permissionDialog = activity.getPermissionDialog();
            if(permissionDialog != null){
                Dialog dialog = permissionDialog.getDialog();
                if(dialog != null && dialog.isShowing())
                    permissionDialog.cancelTimers();
            }
        }
        if(videoView != null)
            videoView.start();
        if(iconAnimator != null && iconAnimator.isPaused())
            iconAnimator.resume();

        // A cached settingItem equal to this page's position triggers one automatic retry of the
        // stored request; the marker is reset first so the retry runs once. On the first onResume
        // after an activity result the condition is false, and resultReturned is cleared instead.
        if(!resultReturned && CacheManager.getInstance().getInt("settingItem") == getPosition()){
            VideoDataUtils.resetSettingItem();
            reapply();
        }else{
            resultReturned = false;
        }
    }

    /**
     * Inflates the page, keeps it as rootView for initViews, takes the activity as context and
     * picks the tone at this page's position. Only the cover image and sound icon are set up here;
     * the rest waits for onVisibilityChanged.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_video_details, viewGroup, false);
        rootView = view;
        context = getActivity();
        toneList = loadToneList();
        currentTone = toneList.get(getPosition());
        coverImage = view.findViewById(R.id.conver_img);
        soundIcon = view.findViewById(R.id.iv_sound);
        
        if(currentTone == null)
        {
            if(toneList == null)
                toneList = VideoDataUtils.getToneList();
            if(toneList != null)
                currentTone = toneList.get(getPosition());
        }
        if(currentTone != null)
        {
            if(coverImage != null)
                ImageLoader.load(context, currentTone.getPhoto_url(), coverImage);
            if(soundIcon != null)
                if(currentTone.isSound())
                    soundIcon.setVisibility(View.VISIBLE);
                else
                    soundIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Only request 100 with result 101 and non-null data is handled: the changeList extra becomes
     * selectedContacts, batch mode is set and the apply dialog opens. Any exception while reading
     * the extras is printed and ignored. resultReturned is set for every result, including ones
     * not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        resultReturned = true;
        if(data != null && requestCode == 100 && resultCode == 101)
            try{
                    Bundle bundle = data.getExtras();
                    selectedContacts = (List)bundle.getSerializable("changeList");
                if(selectedContacts != null){
                    batchMode = true;
                    showApplyDialog();
                }
            }catch(Exception e){
                    e.printStackTrace();
            }
    }

    /**
     * False when there are no arguments; when true, setupVideoPlayer hides both the download
     * button and the select layout.
     */
    public boolean isNoScroll()
    {
        if(getArguments() == null)
            return false;
        else
            return getArguments().getBoolean("noScroll");
    }

    /**
     * 0 when there are no arguments; used to index the tone list and to match the cached
     * settingItem.
     */
    public int getPosition()
    {
        if(getArguments() == null)
            return 0;
        else
            return getArguments().getInt("position");
    }

    /**
     * The cached collection JSON is read only when isFromCollection is set. If the flag is off or
     * the parsed list is empty, the general tone list from VideoDataUtils is used.
     */
    public List<SkyeTones> loadToneList()
    {
        List<SkyeTones> tones = new ArrayList<SkyeTones>();
        boolean isFromCollection = getArguments() != null && getArguments().getBoolean("isFromCollection");
        if(isFromCollection)
        {
            String json = CacheManager.getInstance().getString("um_collection_video_list");
            tones = JsonUtils.parseList(json, SkyeTones.class);
        }
        if(!ListUtils.isNotEmpty(tones))
            tones = VideoDataUtils.getToneList();
        return tones;
    }

    /**
     * false releases the player, receiver, download and views; true re-finds the views and builds
     * everything again, so each visible period gets a fresh player and receiver.
     */
    @Override
    protected void onVisibilityChanged(boolean isDataLoaded)
    {
        if (!isDataLoaded) {
            releaseResources();
            return;
        } else {
            initViews();
            setupVideoPlayer();
        }
    }

    /**
     * Only the select layout is handled. When the video file exists, a tone with sound opens the
     * apply dialog and a tone without sound applies type 0 with no audio. Otherwise the download
     * starts in the same way as the first-click branch of setupVideoPlayer. The tracking events
     * fire in both cases.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.il_select) {
            File videoFile = VideoFileUtils.getVideoFile(currentTone, context);
            if (videoFile.exists()) {
                if (currentTone != null && currentTone.isSound()) {
                    showApplyDialog();
                }else{
                    checkNetworkAndApply(0, false);
                }
            }else {
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setClickable(false);
                }

                if (selectLayout != null) {
                    selectLayout.setVisibility(View.INVISIBLE);
                }

                if (downloadListener != null) {
                    DownloadManager.getInstance().setListener(downloadListener);
                }

                if (currentTone != null) {
                    // The file goes to VIDEO_DIR plus sid plus .mp4; the returned id is kept so
                    // releaseResources can pause that download.
                    downloadTaskId = DownloadManager.getInstance().startDownload(currentTone.getVoideo_url(), FilePaths.VIDEO_DIR + currentTone.getSid() + ".mp4");
                }
            }

            AnalyticsTracker.getInstance(context).trackEvent(context, "click_video_details_set_for_all");
            EventTracker.logEvent(context, "set_for_contact");
            EventTracker.logDetail(context, "set_for_all_contact");
        }
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Closes the loading dialog, reports watch progress, releases and drops the player,
        // cancels the animator and unregisters the receiver. It then shows the cover again, pauses
        // the download and drops the view fields that initViews re-finds. Runs when the page is
        // hidden and on destroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (videoView != null) {
            try {
                int progress = 100;
                if (!videoFinished) {
                    // Integer percent of the current position: duration 20000 and position 5000
                    // give 5000 * 100 / 20000 = 25, and a duration of 0 gives 0 instead of
                    // dividing by zero.
                    progress = videoView.getDuration() == 0 ? 0 : videoView.getCurrentPosition() * 100 / videoView.getDuration();
                }
                if (currentTone != null) {
                    DeviceDataHelper.recordProgress(currentTone.getSid(), ActionType.WATCHPROCESS, progress);
                }
                videoView.pause();
                videoView.release();
                // The player and its finished flag are dropped here, and each time the page
                // becomes visible again a new one is built.
                videoView = null;
                videoFinished = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (iconAnimator != null) {
            iconAnimator.cancel();
        }

        if (themeReceiver != null) {
            BroadcastUtils.unregister(context, themeReceiver);
        }

        // The cover fades back in over 500 ms, reversing the fade in preparePlayer.
        if (coverImage != null) {
            coverImage.animate().alpha(1.0f).setDuration(500).start();
        }

        DownloadManager.getInstance().pause(downloadTaskId);

        // These view fields are nulled so callbacks that check them do nothing while the page is
        // hidden; initViews restores them.
        if (selectLayout != null) {
            selectLayout = null;
        }

        if (soundIcon != null) {
            soundIcon = null;
        }

        if (downloadButton != null) {
            downloadButton = null;
        }

        if (videoContainer != null) {
            videoContainer = null;
        }
    }

    /**
     * 设置并开始播放视频
     */
    public void setupVideoPlayer() {
        // Sets the sound icon and status text, wires the select click, applies noScroll and
        // registers the receiver. It then builds a new player and chooses its source, and the
        // answer icon starts bobbing a second later.
        if (soundIcon != null) {
            if (currentTone != null && currentTone.isSound()) {
                soundIcon.setVisibility(View.VISIBLE);
            } else {
                soundIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (allContactText != null) {
            ToneStatusHelper.Status detailsInfo = ToneStatusHelper.getStatus(currentTone);
            if (detailsInfo != null) {
                allContactText.setText(detailsInfo.getText());
            }
        }


        if (selectLayout != null) {
            selectLayout.setOnClickListener(this);
        }

        if (downloadButton != null) {
            if (isNoScroll()) {
                downloadButton.setVisibility(View.INVISIBLE);
                selectLayout.setVisibility(View.INVISIBLE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        registerThemeReceiver();

        // A new player is built each time; onCompletion restarts it so the video loops, and marks
        // it finished for progress reporting.
        videoView = new IjkVideoView(context);
        videoView.setVideoListener(new VideoListener() {

            @Override
            public void onPrepared() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCompletion() {
                if (videoView != null) {
                    videoView.start();
                }
                videoFinished = true;
            }

            @Override
            public void onSizeChanged(int width, int height) {

            }
        });

        PlayerConfig config = new PlayerConfig.Builder().build();
        if (videoView != null) {
            videoView.setPlayerConfig(config);
        }

        String url = "";
        // Sources in order: a local tone plays its URL directly, a cached file plays its absolute
        // path, and otherwise the file must be downloaded.
        if (currentTone != null && currentTone.isLocal()) {
            url = currentTone.getVoideo_url();
            playVideo(url);
        } else {
            final File videoFile = VideoFileUtils.getVideoFile(currentTone, context);
            if (!videoFile.exists()) {
                // When the cached click count is exactly 1, the download starts at once. For any
                // other value, the select layout shows Download and waits for a click, which
                // onClick turns into a download.
                if (CacheManager.getInstance().getInt("um_click_video_item_count") != 1) {
                    if (selectLayout != null) {
                        if (allContactText != null) {
                            allContactText.setText("Download");
                        }
                        selectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setClickable(false);
                    }

                    if (selectLayout != null) {
                        selectLayout.setVisibility(View.INVISIBLE);
                    }

                    if (downloadListener != null) {
                        DownloadManager.getInstance().setListener(downloadListener);
                    }

                    if (currentTone != null) {
                        downloadTaskId = DownloadManager.getInstance().startDownload(currentTone.getVoideo_url(), FilePaths.VIDEO_DIR + currentTone.getSid() + ".mp4");
                    }
                }
            } else {
                url = videoFile.getAbsolutePath();
                playVideo(url);
            }
        }

        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                startIconAnimation(answerIcon);
            }
        }, 1000);
    }

    /**
     * Shared by onClick and setupVideoPlayer and set as the DownloadManager listener before each
     * download; a finished file is played and announced with isDownloadFinish true.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onResult(String file) {
            playVideo(file);
            sendRefreshBroadcast(true);

            DeviceDataHelper.recordAction(currentTone.getSid(), ActionType.DOWNLOAD);
            AnalyticsTracker.getInstance(context).trackEvent(context, "video_finish");
        }

        // onSpeed and onProgress update the button the same way: loading state, maximum set to the
        // total, and a percent label.
        @Override
        public void onSpeed(int progress, int currentProgress, int totalProgress) {
            if (downloadButton != null) {
                downloadButton.setState(1);
                downloadButton.setMaxProgress(totalProgress);
                // Integer percent received: 512 of 2048 gives 512 * 100 / 2048 = 25, and a total
                // of 0 shows 0.
                int curr = totalProgress == 0 ? 0 : currentProgress * 100 / totalProgress;
                downloadButton.setProgressText(context.getResources().getString(R.string.loading), curr);
            }
        }

        @Override
        public void onProgress(int currentProgress, int totalProgress) {
            if (downloadButton != null) {
                downloadButton.setState(1);
                downloadButton.setMaxProgress(totalProgress);
                int curr = totalProgress == 0 ? 0 : currentProgress * 100 / totalProgress;
                downloadButton.setProgressText(context.getResources().getString(R.string.loading), curr);
            }
        }

        @Override
        public void onFinished() {

        }
    };

    private void onPlayDelayed() {

    }

    /**
     * Handles the actions registered in registerThemeReceiver. Switch open repeats the stored
     * apply request, and contact check success opens the contact picker. The switch-close action
     * is registered but matches neither branch.
     */
    private class ThemeReceiver extends BroadcastReceiver {
        public ThemeReceiver() {

        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action))
                return;

            if (action.equals("um_action_check_phonecolor_switch_open")) {
                checkNetworkAndApply(pendingType, pendingExtractAudio);
            } else if (action.equals("um_action_d_check_contact_success")) {
                // Request code 100 is the one onActivityResult expects for the picker's changeList
                // result.
                Intent pickerIntent = new Intent(receiverContext, ContactActivity.class);
                pickerIntent.putExtra("resource", 1);
                startActivityForResult(pickerIntent, 100);
            }
        }
    }
}
