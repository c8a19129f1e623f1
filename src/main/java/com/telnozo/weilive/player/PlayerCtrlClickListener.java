package com.telnozo.weilive.player;

/**
 * 播放控制UI回调接口
 */
public interface PlayerCtrlClickListener {
    //UI方法
    public void pause(); //暂停
    public void openVideo();
    public void closeVideo();
    public void toggleVideo();
    public void enterFullScreen();
    public void exitFullScreen();
    /**
     * A single toggle for play and pause.
     */
    public void playpause(); //播放暂停合二为一
    public void report(); // 举报
    public void zan(); // 点赞
    public void promptCanNotPlay(); //提示不能播放
    public void hideInputMethod();
    public void share(); //分享
    /**
     * The position is in milliseconds.
     */
    public void seekto(int msec); //seek到
    //播放器方法
    public void startPlay(); //启动播放
    public void resume(); //恢复
    public void stop(); //停止
}
