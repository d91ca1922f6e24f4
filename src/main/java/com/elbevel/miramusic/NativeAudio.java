/*
 * Bridges Unity to a native audio player for a batch of tracks. setPath parses the track list,
 * sizes the native side, and starts one background task per track that prepares it through
 * initMp3. Each prepared track is reported to onPrepareCallback with its id and duration. When the
 * last expected report arrives, the name:id list is sent to the Unity object and native playback
 * starts. The other interface methods pass stream ids straight to native calls, and getDuration
 * reads the duration cached in lists, whose indexes equal the native ids.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.res.AssetManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class NativeAudio implements UnitySoundImp{

    private String objName;
    private String callbackMethod;
    /**
     * Index i holds track i; its musicId and its native id are both i.
     */
    List<MidiObj> lists=new ArrayList<>();
    /**
     * streamLength is the number of reports expected; currentIndex counts reports received so far,
     * up to streamLength - 1.
     */
    int streamLength=0;
    int currentIndex=0;
    public AssetManager assetManager;
    public NativeAudio(String ObjName, String callback, int maxStreams, Activity mContext) {
        objName = ObjName;
        callbackMethod = callback;
        assetManager = mContext.getAssets();
    }


    public native int initMp3(AssetManager mgr,String path,int id);
    /**
     * Counts reports rather than checking ids, under a class-wide lock. With 3 tracks, the first
     * two reports raise currentIndex to 2. The third builds "a:0,b:1,c:2", sends it and starts
     * playback, whatever order the ids came in.
     */
    public void onPrepareCallback(int id,float time){
        synchronized(NativeAudio.class) {
            lists.get(id).duration=time;
            if (currentIndex < streamLength -1)
                currentIndex++;
            else {
                StringBuilder sb=new StringBuilder();
                // Every entry but the last is followed by a comma; the last is appended on its own
                // without one.
                for (int i=0;i<lists.size()-1;i++) {
                    sb.append(lists.get(i).midiName + ":" + lists.get(i).musicId + ",");
                }
             sb.append(lists.get(streamLength -1).midiName + ":" + lists.get(streamLength -1).musicId);
             MMLog.e("path",sb.toString());
                UnityPlayer.UnitySendMessage(objName, callbackMethod, sb.toString());
                midiStartPlayer();
            }
        }
    }


    @Override
    public void setPath(String json) {
        // Input is "name&nbsppath,name&nbsppath". Each path is kept from its last "caches/" onward
        // and rebased, e.g. "x/caches/a.mp3" becomes "<external files dir>/caches/a.mp3". A path
        // without "caches/" makes substring(-1) throw.
        String[] midiList = json.split(",");
        lists.clear();
        for (int i = 0; i < midiList.length; i++) {
            MidiObj midiObj=new MidiObj();
            String[] nameAndPath = midiList[i].split("&nbsp");
            midiObj.midiName=nameAndPath[0];
            int index = nameAndPath[1].lastIndexOf("caches/");
            midiObj.path=UnityPlayer.currentActivity.getExternalFilesDir("").getAbsolutePath()+"/"+
                    nameAndPath[1].substring(index);
            lists.add(midiObj);
        }
        // The count and counter are reset before any task starts, so this batch's reports count
        // from zero.
        streamLength =lists.size();
        currentIndex=0;
        initSize( streamLength);
        for (int i = 0; i < lists.size(); i++) {
            // The index given to each task becomes the id passed to initMp3 and reported back.
            lists.get(i).musicId=i;
            MyAsyncTask myAsyncTask = new MyAsyncTask(this);
            myAsyncTask.execute(i);
        }
    }
    /**
     * Gets the NativeAudio as the target argument of doInBackground, through WeakAsyncTask.
     */
    private static class MyAsyncTask extends WeakAsyncTask<Integer, Void, Void, NativeAudio> {
        public MyAsyncTask(NativeAudio o) {
            super(o);
        }
        @Override
        protected Void doInBackground(NativeAudio target, Integer... params) {
            target.initMp3(target.assetManager,target.lists.get(params[0]).path,params[0]);
            return null;
        }
    }

    @Override
    public void stop(int streamID) {
        stopMidi(streamID);
    }

    /**
     * Returns the id it was given unchanged, because sound ids and stream ids are the same here.
     */
    @Override
    public int play(int soundID) {
        playMidi(soundID);
        return soundID;
    }

    @Override
    public void release() {
        releaseMemory();
    }

    @Override
    public void setVolume(int streamId, float volume) {
        setMidiVolume(streamId,volume);
    }

    /**
     * Valid only after that track's report has stored its duration; an id outside lists throws.
     */
    @Override
    public float getDuration(int streamId) {
        return lists.get(streamId).duration;
    }


    private native int initSize(int streamLength);
    private native void setMidiVolume(int streamId,float volume);
    private native void midiStartPlayer();
    private native void playMidi(int streamId);
    private native void stopMidi(int streamId);
    private native void releaseMemory();
}
