package net.dortatra.sunniplayer;

/**
 * Callbacks from SoftPlayer. All of them run on the main thread. SoftPlayer may call
 * onPlayerEncounteredError both for a player error and for a hardware acceleration error.
 */
public interface SunniplayerListener {
	
	 /**
     * 媒体正在打开的回调接口
     */
    void onPlayerOpening();

    /**
     * Called to notify that buffering wrapEvent has occured
     *
     * @param pos 当前缓冲事件
     */
    void onPlayerBuffering(float pos);
    
    /**
     * Called to notify that playing wrapEvent has occured
     */
    void onPlayerPlaying();

    /**
     * Called to notify that paused wrapEvent has occured
     */
    void onPlayerPaused();

    /**
     * Called to notify that stopped wrapEvent has occured
     */
    void onPlayerStoped();

    /**
     * Called to notify that wrapEvent time changed has occured
     */
    void onPlayerTimeChanged();
    
    /**
     * Called to notify that position changed wrapEvent has occured
     */
    void onPlayerPositionChanged();

    /**
     * Called to notify that vout wrapEvent has occured
     */
    void onPlayerVout();

    /**
     * Called to notify that an error occured
     */
    void onPlayerEncounteredError();

    /**
     * Called to notify that a media wrapEvent has ended reached
     */
    void onPlayerEndReached();
    
	 /**
     * 视频尺寸
     */
    void onVideoSizeChanged(int width, int height, int visible_width, int visible_height);
}
