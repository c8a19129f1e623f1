package com.telnozo.weilive.player;

/**
 * 播放器状态的查询，由播放界面(WeiLPlayerWidget)实现，控制界面(FullScreenCtrl、SmallCtrl)据此决定按钮的动作
 */
public interface StatusCheck {
	public boolean canSeek();

	public boolean canPause();

	public boolean canResume();

	public boolean canStartPlay();

	public boolean canOpenVideo();

	public boolean canCloseVideo();

	public boolean isVideoOpen();

	public boolean canReport();

	public boolean isPlaying();

	public boolean isPause();

	public boolean isStarted();

	public int getDurationSecond(); // 秒

	public int getPosSecond(); // 秒

	public int getLiveSecond(); // 秒

	public int getZanCount();
}
