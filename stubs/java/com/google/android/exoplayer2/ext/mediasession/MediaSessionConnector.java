// Stand-in for ExoPlayer extension-mediasession 2.14.2 MediaSessionConnector (not served): connects a MediaSessionCompat to a Player.
package com.google.android.exoplayer2.ext.mediasession;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.List;

public final class MediaSessionConnector {

  /**
   * The library's base actions also include ACTION_SET_REPEAT_MODE and ACTION_SET_SHUFFLE_MODE,
   * with callbacks that apply them; this stub neither advertises nor handles repeat or shuffle.
   */
  private static final long BASE_PLAYBACK_ACTIONS =
      PlaybackStateCompat.ACTION_PLAY_PAUSE
          | PlaybackStateCompat.ACTION_PLAY
          | PlaybackStateCompat.ACTION_PAUSE
          | PlaybackStateCompat.ACTION_STOP;
  private static final long ALL_PLAYBACK_ACTIONS =
      BASE_PLAYBACK_ACTIONS
          | PlaybackStateCompat.ACTION_SEEK_TO
          | PlaybackStateCompat.ACTION_FAST_FORWARD
          | PlaybackStateCompat.ACTION_REWIND;
  private static final MediaMetadataCompat METADATA_EMPTY =
      new MediaMetadataCompat.Builder().build();

  /** Receives custom commands sent to the session. */
  public interface CommandReceiver {
    boolean onCommand(
        Player player, ControlDispatcher controlDispatcher, String command, Bundle extras, ResultReceiver cb);
  }

  /** Prepares media for playback. */
  public interface PlaybackPreparer extends CommandReceiver {
    long ACTIONS =
        PlaybackStateCompat.ACTION_PREPARE
            | PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID
            | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH
            | PlaybackStateCompat.ACTION_PREPARE_FROM_URI
            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            | PlaybackStateCompat.ACTION_PLAY_FROM_URI;

    long getSupportedPrepareActions();

    void onPrepare(boolean playWhenReady);

    void onPrepareFromMediaId(String mediaId, boolean playWhenReady, Bundle extras);

    void onPrepareFromSearch(String query, boolean playWhenReady, Bundle extras);

    void onPrepareFromUri(Uri uri, boolean playWhenReady, Bundle extras);
  }

  /** Handles queue navigation actions. */
  public interface QueueNavigator extends CommandReceiver {
    long ACTIONS =
        PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    long getSupportedQueueNavigatorActions(Player player);

    void onTimelineChanged(Player player);

    void onCurrentWindowIndexChanged(Player player);

    long getActiveQueueItemId(Player player);

    void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher);

    void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id);

    void onSkipToNext(Player player, ControlDispatcher controlDispatcher);
  }

  /** Provides the metadata of the media session. */
  public interface MediaMetadataProvider {
    MediaMetadataCompat getMetadata(Player player);
  }

  public final MediaSessionCompat mediaSession;

  private final Looper looper;
  private final ComponentListener componentListener;
  private final List<CommandReceiver> commandReceivers = new ArrayList<>();

  private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
  @Nullable private Player player;
  @Nullable private PlaybackPreparer playbackPreparer;
  @Nullable private QueueNavigator queueNavigator;
  @Nullable private MediaMetadataProvider mediaMetadataProvider;
  private int currentWindowIndex;
  private int currentWindowCount;

  public MediaSessionConnector(MediaSessionCompat mediaSession) {
    this.mediaSession = mediaSession;
    looper = Util.getCurrentOrMainLooper();
    componentListener = new ComponentListener();
    mediaMetadataProvider = new DefaultMediaMetadataProvider(mediaSession.getController(), null);
    mediaSession.setFlags(
        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    mediaSession.setCallback(componentListener, new Handler(looper));
  }

  /** Sets the player; it must use the looper this connector was created on. */
  public void setPlayer(@Nullable Player player) {
    Assertions.checkArgument(player == null || player.getApplicationLooper() == looper);
    if (this.player != null) {
      this.player.removeListener(componentListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(componentListener);
    }
    invalidateMediaSessionPlaybackState();
    invalidateMediaSessionMetadata();
  }

  public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
    if (this.playbackPreparer != playbackPreparer) {
      commandReceivers.remove(this.playbackPreparer);
      this.playbackPreparer = playbackPreparer;
      if (playbackPreparer != null) {
        commandReceivers.add(playbackPreparer);
      }
      invalidateMediaSessionPlaybackState();
    }
  }

  public void setControlDispatcher(@Nullable ControlDispatcher controlDispatcher) {
    if (this.controlDispatcher != controlDispatcher) {
      this.controlDispatcher =
          controlDispatcher == null ? new DefaultControlDispatcher() : controlDispatcher;
      invalidateMediaSessionPlaybackState();
    }
  }

  public void setQueueNavigator(@Nullable QueueNavigator queueNavigator) {
    if (this.queueNavigator != queueNavigator) {
      commandReceivers.remove(this.queueNavigator);
      this.queueNavigator = queueNavigator;
      if (queueNavigator != null) {
        commandReceivers.add(queueNavigator);
      }
    }
  }

  public void setMediaMetadataProvider(@Nullable MediaMetadataProvider mediaMetadataProvider) {
    if (this.mediaMetadataProvider != mediaMetadataProvider) {
      this.mediaMetadataProvider = mediaMetadataProvider;
      invalidateMediaSessionMetadata();
    }
  }

  private void invalidateMediaSessionMetadata() {
    MediaMetadataCompat metadata =
        mediaMetadataProvider != null && player != null
            ? mediaMetadataProvider.getMetadata(player)
            : METADATA_EMPTY;
    mediaSession.setMetadata(metadata);
  }

  private void invalidateMediaSessionPlaybackState() {
    PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
    Player player = this.player;
    if (player == null) {
      builder
          .setActions(buildPrepareActions())
          .setState(PlaybackStateCompat.STATE_NONE, 0, 0, SystemClock.elapsedRealtime());
      mediaSession.setPlaybackState(builder.build());
      return;
    }
    int sessionPlaybackState =
        player.getPlayerError() != null
            ? PlaybackStateCompat.STATE_ERROR
            : getMediaSessionPlaybackState(player.getPlaybackState(), player.getPlayWhenReady());
    long activeQueueItemId =
        queueNavigator != null
            ? queueNavigator.getActiveQueueItemId(player)
            : MediaSessionCompat.QueueItem.UNKNOWN_ID;
    float sessionPlaybackSpeed = player.isPlaying() ? player.getPlaybackParameters().speed : 0f;
    // The library also puts the player's speed into the state's extras and can set an error
    // message through an ErrorMessageProvider; this stub does neither.
    builder
        .setActions(buildPrepareActions() | buildPlaybackActions(player))
        .setActiveQueueItemId(activeQueueItemId)
        .setBufferedPosition(player.getBufferedPosition())
        .setState(
            sessionPlaybackState,
            player.getCurrentPosition(),
            sessionPlaybackSpeed,
            SystemClock.elapsedRealtime());
    mediaSession.setPlaybackState(builder.build());
  }

  private long buildPlaybackActions(Player player) {
    boolean enableSeeking = false;
    boolean enableRewind = false;
    boolean enableFastForward = false;
    if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd()) {
      enableSeeking = player.isCurrentWindowSeekable();
      enableRewind = enableSeeking && controlDispatcher.isRewindEnabled();
      enableFastForward = enableSeeking && controlDispatcher.isFastForwardEnabled();
    }
    // Unlike the library, nothing here masks these actions with a configurable set of enabled
    // actions, and rating or captioning actions are never added.
    long actions = BASE_PLAYBACK_ACTIONS;
    if (enableSeeking) {
      actions |= PlaybackStateCompat.ACTION_SEEK_TO;
    }
    if (enableFastForward) {
      actions |= PlaybackStateCompat.ACTION_FAST_FORWARD;
    }
    if (enableRewind) {
      actions |= PlaybackStateCompat.ACTION_REWIND;
    }
    if (queueNavigator != null) {
      actions |= QueueNavigator.ACTIONS & queueNavigator.getSupportedQueueNavigatorActions(player);
    }
    return actions;
  }

  private long buildPrepareActions() {
    return playbackPreparer == null
        ? 0
        : PlaybackPreparer.ACTIONS & playbackPreparer.getSupportedPrepareActions();
  }

  private static int getMediaSessionPlaybackState(int exoPlayerPlaybackState, boolean playWhenReady) {
    switch (exoPlayerPlaybackState) {
      case Player.STATE_BUFFERING:
        return playWhenReady ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
      case Player.STATE_READY:
        return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
      case Player.STATE_ENDED:
        return PlaybackStateCompat.STATE_STOPPED;
      case Player.STATE_IDLE:
      default:
        return PlaybackStateCompat.STATE_NONE;
    }
  }

  private boolean canDispatchPlaybackAction(long action) {
    return player != null && (ALL_PLAYBACK_ACTIONS & action) != 0;
  }

  private boolean canDispatchToPlaybackPreparer(long action) {
    return playbackPreparer != null
        && (playbackPreparer.getSupportedPrepareActions() & action) != 0;
  }

  private boolean canDispatchToQueueNavigator(long action) {
    return player != null
        && queueNavigator != null
        && (queueNavigator.getSupportedQueueNavigatorActions(player) & action) != 0;
  }

  /** Metadata with the duration of the current item and the description of the active queue item. */
  public static final class DefaultMediaMetadataProvider implements MediaMetadataProvider {

    private final MediaControllerCompat mediaController;
    private final String metadataExtrasPrefix;

    public DefaultMediaMetadataProvider(
        MediaControllerCompat mediaController, @Nullable String metadataExtrasPrefix) {
      this.mediaController = mediaController;
      this.metadataExtrasPrefix = metadataExtrasPrefix != null ? metadataExtrasPrefix : "";
    }

    @Override
    public MediaMetadataCompat getMetadata(Player player) {
      if (player.getCurrentTimeline().isEmpty()) {
        return METADATA_EMPTY;
      }
      MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
      if (player.isPlayingAd()) {
        builder.putLong(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT, 1);
      }
      builder.putLong(
          MediaMetadataCompat.METADATA_KEY_DURATION,
          player.isCurrentWindowDynamic() || player.getDuration() == C.TIME_UNSET
              ? -1
              : player.getDuration());
      PlaybackStateCompat playbackState = mediaController.getPlaybackState();
      List<MediaSessionCompat.QueueItem> queue = mediaController.getQueue();
      if (playbackState != null && queue != null) {
        long activeQueueItemId = playbackState.getActiveQueueItemId();
        for (MediaSessionCompat.QueueItem queueItem : queue) {
          if (queueItem.getQueueId() == activeQueueItemId) {
            putDescription(builder, queueItem.getDescription());
            break;
          }
        }
      }
      return builder.build();
    }

    private void putDescription(MediaMetadataCompat.Builder builder, MediaDescriptionCompat description) {
      Bundle extras = description.getExtras();
      if (extras != null) {
        for (String key : extras.keySet()) {
          Object value = extras.get(key);
          // Only string, text, long and int extras are copied here; the library also copies Bitmap
          // and RatingCompat values.
          if (value instanceof String) {
            builder.putString(metadataExtrasPrefix + key, (String) value);
          } else if (value instanceof CharSequence) {
            builder.putText(metadataExtrasPrefix + key, (CharSequence) value);
          } else if (value instanceof Long) {
            builder.putLong(metadataExtrasPrefix + key, (Long) value);
          } else if (value instanceof Integer) {
            builder.putLong(metadataExtrasPrefix + key, (Integer) value);
          }
        }
      }
      if (description.getTitle() != null) {
        String title = String.valueOf(description.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
      }
      if (description.getSubtitle() != null) {
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, String.valueOf(description.getSubtitle()));
      }
      if (description.getDescription() != null) {
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
            String.valueOf(description.getDescription()));
      }
      if (description.getIconBitmap() != null) {
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, description.getIconBitmap());
      }
      if (description.getIconUri() != null) {
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, String.valueOf(description.getIconUri()));
      }
      if (description.getMediaId() != null) {
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId());
      }
      if (description.getMediaUri() != null) {
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_URI, String.valueOf(description.getMediaUri()));
      }
    }
  }

  /**
   * The library's listener also overrides onSetRepeatMode, onSetShuffleMode, onSetRating,
   * onCustomAction, onMediaButtonEvent and the queue-editing callbacks; here those calls fall
   * through to MediaSessionCompat.Callback's defaults.
   */
  private final class ComponentListener extends MediaSessionCompat.Callback
      implements Player.Listener {

    @Override
    public void onEvents(Player player, Player.Events events) {
      boolean invalidatePlaybackState = false;
      boolean invalidateMetadata = false;
      if (events.contains(Player.EVENT_POSITION_DISCONTINUITY)) {
        if (currentWindowIndex != player.getCurrentWindowIndex()) {
          if (queueNavigator != null) {
            queueNavigator.onCurrentWindowIndexChanged(player);
          }
          invalidateMetadata = true;
        }
        invalidatePlaybackState = true;
      }
      if (events.contains(Player.EVENT_TIMELINE_CHANGED)) {
        int windowCount = player.getCurrentTimeline().getWindowCount();
        int windowIndex = player.getCurrentWindowIndex();
        if (queueNavigator != null) {
          queueNavigator.onTimelineChanged(player);
          invalidatePlaybackState = true;
        } else if (currentWindowCount != windowCount || currentWindowIndex != windowIndex) {
          invalidatePlaybackState = true;
        }
        currentWindowCount = windowCount;
        invalidateMetadata = true;
      }
      currentWindowIndex = player.getCurrentWindowIndex();
      if (events.containsAny(
          Player.EVENT_PLAYBACK_STATE_CHANGED,
          Player.EVENT_PLAY_WHEN_READY_CHANGED,
          Player.EVENT_IS_PLAYING_CHANGED,
          Player.EVENT_PLAYER_ERROR,
          Player.EVENT_PLAYBACK_PARAMETERS_CHANGED)) {
        invalidatePlaybackState = true;
      }
      if (invalidatePlaybackState) {
        invalidateMediaSessionPlaybackState();
      }
      if (invalidateMetadata) {
        invalidateMediaSessionMetadata();
      }
    }

    @Override
    public void onPlay() {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_PLAY)) {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
          if (playbackPreparer != null) {
            playbackPreparer.onPrepare(true);
          } else {
            controlDispatcher.dispatchPrepare(player);
          }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
          controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
        controlDispatcher.dispatchSetPlayWhenReady(player, true);
      }
    }

    @Override
    public void onPause() {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_PAUSE)) {
        controlDispatcher.dispatchSetPlayWhenReady(player, false);
      }
    }

    @Override
    public void onSeekTo(long positionMs) {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_SEEK_TO)) {
        controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), positionMs);
      }
    }

    @Override
    public void onFastForward() {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_FAST_FORWARD)) {
        controlDispatcher.dispatchFastForward(player);
      }
    }

    @Override
    public void onRewind() {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_REWIND)) {
        controlDispatcher.dispatchRewind(player);
      }
    }

    @Override
    public void onStop() {
      if (canDispatchPlaybackAction(PlaybackStateCompat.ACTION_STOP)) {
        controlDispatcher.dispatchStop(player, true);
      }
    }

    @Override
    public void onSkipToNext() {
      if (canDispatchToQueueNavigator(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)) {
        queueNavigator.onSkipToNext(player, controlDispatcher);
      }
    }

    @Override
    public void onSkipToPrevious() {
      if (canDispatchToQueueNavigator(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)) {
        queueNavigator.onSkipToPrevious(player, controlDispatcher);
      }
    }

    @Override
    public void onSkipToQueueItem(long id) {
      if (canDispatchToQueueNavigator(PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM)) {
        queueNavigator.onSkipToQueueItem(player, controlDispatcher, id);
      }
    }

    /**
     * After these receivers, the library also tries receivers registered through
     * registerCustomCommandReceiver; here only the preparer and the navigator are tried.
     */
    @Override
    public void onCommand(String command, @Nullable Bundle extras, @Nullable ResultReceiver cb) {
      if (player != null) {
        for (CommandReceiver receiver : new ArrayList<>(commandReceivers)) {
          if (receiver.onCommand(player, controlDispatcher, command, extras, cb)) {
            return;
          }
        }
      }
    }

    @Override
    public void onPrepare() {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PREPARE)) {
        playbackPreparer.onPrepare(false);
      }
    }

    @Override
    public void onPrepareFromMediaId(String mediaId, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID)) {
        playbackPreparer.onPrepareFromMediaId(mediaId, false, extras);
      }
    }

    @Override
    public void onPrepareFromSearch(String query, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH)) {
        playbackPreparer.onPrepareFromSearch(query, false, extras);
      }
    }

    @Override
    public void onPrepareFromUri(Uri uri, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PREPARE_FROM_URI)) {
        playbackPreparer.onPrepareFromUri(uri, false, extras);
      }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)) {
        playbackPreparer.onPrepareFromMediaId(mediaId, true, extras);
      }
    }

    @Override
    public void onPlayFromSearch(String query, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)) {
        playbackPreparer.onPrepareFromSearch(query, true, extras);
      }
    }

    @Override
    public void onPlayFromUri(Uri uri, @Nullable Bundle extras) {
      if (canDispatchToPlaybackPreparer(PlaybackStateCompat.ACTION_PLAY_FROM_URI)) {
        playbackPreparer.onPrepareFromUri(uri, true, extras);
      }
    }
  }
}
