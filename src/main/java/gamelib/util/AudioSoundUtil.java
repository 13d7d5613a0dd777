/*
 * Plays looping sounds through one shared SoundPool on the music stream, and steps the device
 * music volume toward a target. init must run first: it creates the pool, registers a listener
 * instance, and fetches the audio and asset managers that the other methods use. load fills
 * soundIdMap with sample ids keyed by resource id or asset path. As each sample finishes decoding,
 * onLoadComplete starts it looping and records its stream in streamIdMap, which playSound,
 * pauseSound and resumeSound then use. A "mute_state" preference blocks playback in these paths,
 * and mute clears all state.
 */
package gamelib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class AudioSoundUtil implements SoundPool.OnLoadCompleteListener {

    private static final String Tag = "AudioSoundUtil";
    static Context mContext;
    static SoundPool soundPool;
    /**
     * Keys are Integer resource ids or String asset paths; values are SoundPool sample ids.
     */
    static HashMap<Object, Integer> soundIdMap = new HashMap<>();
    /**
     * The stream ids started under the same keys, so pauseSound and resumeSound act on the streams.
     */
    static HashMap<Object, Integer> streamIdMap = new HashMap<>();
    static AudioManager mAudioManager;
    static AssetManager assetManager;


    public static void init(Context context, int maxStreams) {

        mContext = context;

        // maxStreams caps how many streams can play at once; the last argument is the sample-rate
        // converter quality.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 5);

        soundPool.setOnLoadCompleteListener(new AudioSoundUtil());

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        assetManager = context.getAssets();

        // Replaces the default of 100 with the stream's real maximum, which bounds raising in
        // setCurrentVolume.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        // Each sample is started looping at full volume as soon as it decodes, unless muted.
        if (PrefUtil.getValue(mContext,"mute_state",false)) {
            return;
        }
        // A loop of -1 repeats until stopped; a rate of 1f is normal speed.
        int id = soundPool.play(sampleId, 1.0f, 1.0f, 0, -1, 1f);
        DevLog.e(Tag, id + " onLoadComplete");
        // Every key mapped to this sample id receives the new stream id, so pause and resume work
        // on it.
        for (Object key : soundIdMap.keySet()) {
            if (soundIdMap.get(key) == sampleId) streamIdMap.put(key, id);
        }

    }


    /**
     * Each resource id is loaded with priority 1 and stored under its Integer key; a null or empty
     * array does nothing.
     */
    public static void load(Context context, int... id) {

        if (id == null || id.length <= 0)
            return;

        for (int i : id) {
            int soundId = soundPool.load(context, i, 1);
            soundIdMap.put(i, soundId);
        }

    }

    public static void load(Context context, String... path) {

        if (path == null || path.length <= 0)
            return;

        for (String asset : path) {
            try {
                // An asset that fails to open is logged and skipped, so the remaining paths still
                // load.
                AssetFileDescriptor fileDescriptor = assetManager.openFd(asset);

                int sampleId = soundPool.load(fileDescriptor, 1);
                fileDescriptor.close();
                DevLog.e(Tag, sampleId + " load");

                soundIdMap.put(asset, sampleId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The int key is boxed to Integer, so it matches ids stored by load(Context, int...) and never
     * asset-path keys.
     */
    public static void playSound(int key) {

        if (PrefUtil.getValue(mContext,"mute_state",false)) {
            return;
        }

        if (soundIdMap.containsKey(key)) {
            // Stopping the earlier stream keeps one stream per key, so a replay restarts the sound
            // instead of layering a second copy.
            if (streamIdMap.containsKey(key)) soundPool.stop(streamIdMap.get(key));
            streamIdMap.put(key, soundPool.play(soundIdMap.get(key), 1.0f, 1.0f, 0, -1, 1f));
        }


    }

    public static void playSound(String key) {

        if (PrefUtil.getValue(mContext,"mute_state",false)) {
            return;
        }

        if (soundIdMap.containsKey(key)) {
            DevLog.e(Tag, "playSound " + soundIdMap.get(key));
            // Looping playback; the stream id is kept so pauseSound and resumeSound act on this
            // stream, and a stream that this key started before is stopped first.
            if (streamIdMap.containsKey(key)) soundPool.stop(streamIdMap.get(key));
            int id = soundPool.play(soundIdMap.get(key), 1.0f, 1.0f, 0, -1, 1f);
            DevLog.e(Tag, id + " playSound");

            streamIdMap.put(key, id);
        }

    }

    /**
     * Acts only on streams this class started; keys never played are ignored, and nothing resumes
     * while muted.
     */
    public static void resumeSound(String key) {

        if (PrefUtil.getValue(mContext,"mute_state",false)) {
            return;
        }

        if (streamIdMap.containsKey(key)) {
            DevLog.e(Tag, "resumeSound " + streamIdMap.get(key));
            soundPool.resume(streamIdMap.get(key));
        }

    }

    /**
     * Unlike play and resume, pausing is not blocked by the mute preference.
     */
    public static void pauseSound(int key) {

        if (streamIdMap.containsKey(key))
            soundPool.pause(streamIdMap.get(key));

    }

    public static void pauseSound(String key) {

        DevLog.e(Tag, "pauseSound " + key);
        if (streamIdMap.containsKey(key)) {
            DevLog.e(Tag, "pauseSound id " + streamIdMap.get(key));
            soundPool.pause(streamIdMap.get(key));
        }

    }


    public static int currentVolume(Context context) {

        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int maxVolume = 100;


    /**
     * Example: current 5, target 8, max 15. The direction is raise, and the volume steps to 6, 7,
     * then 8, where currentVolume >= v sets done. When the target equals the current level, done
     * starts true and no step is taken.
     */
    public static void setCurrentVolume(Context context, int v) {

        boolean done = v == currentVolume(context);

        int direction;

        if (v < currentVolume(context))
            direction = AudioManager.ADJUST_LOWER;
        else
            direction = AudioManager.ADJUST_RAISE;
        DevLog.e("SettingViewHolder", "volume " + v + " rvol " + v +
                " direction " + direction + " max " + maxVolume +
                " current " + currentVolume(context));
        // step the stream volume one unit at a time until the target (or the maximum) is reached,
        // or until a step leaves it unchanged
        while (!done && (direction != AudioManager.ADJUST_RAISE || currentVolume(context) < maxVolume)) {

            int last = currentVolume(context);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
            // A step that leaves the level unchanged, as at a device limit, ends the loop so it
            // cannot spin forever.
            done = currentVolume(context) == last;

            if (direction == AudioManager.ADJUST_RAISE) {
                if (currentVolume(context) >= v) {
                    done = true;
                }
            } else {
                if (currentVolume(context) <= v) {
                    done = true;
                }
            }
        }

        DevLog.e("SettingViewHolder", "volume " + v + " rvol " + v +
                " direction " + direction + " max " + maxVolume +
                " current " + currentVolume(context));
    }

    /**
     * Only clears the flag; nothing is reloaded or restarted here.
     */
    public static void unMute(Context context) {

        PrefUtil.saveValue(context, "mute_state", false);
    }

    /**
     * Stops every stream and empties both maps, so sounds must be loaded again after unMute.
     */
    static public void mute(Context context) {

        for (int i : streamIdMap.values()) {
            soundPool.stop(i);
        }
        soundIdMap.clear();
        streamIdMap.clear();

        PrefUtil.saveValue(context, "mute_state", true);

    }
}
