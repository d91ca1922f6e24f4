package com.elbevel.miramusic;

/**
 * Playback contract in which each call names its target by streamId.
 */
public interface UnitySoundImp {

    public void setPath(String path);

    public void setVolume(int streamId, float vol);

    public void release();

    /**
     *
     * @param  streamId 播放音
     */
    public int play(int streamId);

    /**
     *
     * @param streamId 停止
     */
    public void stop(int streamId);

    /**
     *
     * @param streamId 获取时长
     */
    public float getDuration(int streamId);
}
