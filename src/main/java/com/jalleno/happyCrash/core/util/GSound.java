package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Sounds and music from the "sound/" folder, through {@link GAssetsManager}. A sound is loaded the
 * first time it plays if nobody queued it; a file that cannot be loaded is logged and ignored.
 * <p>
 * One music track is current at a time ({@link #initMusic(String)}). While the music is silenced,
 * playMusic only remembers that the track should play; {@link #setMusicSilence(boolean)} with false
 * then starts it at once. The music volume belongs to the current track and is reset to 1 when
 * another track is made current. A track unloaded through GAssetsManager is no longer touched.
 */
public final class GSound {

    private static final String SOUND = "sound/";

    private static String musicName;
    private static boolean musicLoop = true, musicWanted, musicSilence, soundSilence;
    private static float soundVolume = 1;
    private static final ObjectSet<String> playedSounds = new ObjectSet<String>();

    private GSound() {
    }

    /** The sound, loaded now if need be; null when its file cannot be loaded. */
    private static Sound sound(String name) {
        try {
            Sound sound = GAssetsManager.getSound(name);
            playedSounds.add(name);
            return sound;
        } catch (GdxRuntimeException e) {
            Gdx.app.error("GSound", "cannot load sound " + name, e);
            return null;
        }
    }

    /** Plays the sound once at the sound volume, unless sounds are silenced. */
    public static void playSound(String name) {
        Sound sound = soundSilence ? null : sound(name);
        if (sound != null) {
            sound.play(soundVolume);
        }
    }

    /** Plays the sound in a loop until it is stopped, unless sounds are silenced. */
    public static void playLoopSound(String name) {
        Sound sound = soundSilence ? null : sound(name);
        if (sound != null) {
            sound.loop(soundVolume);
        }
    }

    /** Stops every sound that has played and is still loaded. */
    public static void stopSound() {
        for (String name : playedSounds) {
            stopSound(name);
        }
    }

    /** Stops every instance of the sound; a sound that is not loaded is ignored. */
    public static void stopSound(String name) {
        if (GAssetsManager.isLoaded(SOUND + name)) {
            GAssetsManager.getSound(name).stop();
        }
    }

    /** Resumes the paused instances of every sound still loaded; stopped ones stay stopped. */
    public static void resumeSound() {
        for (String name : playedSounds) {
            if (GAssetsManager.isLoaded(SOUND + name)) {
                GAssetsManager.getSound(name).resume();
            }
        }
    }

    /** The volume, 0 to 1, of the sounds played from now on. */
    public static void setSoundVolume(float volume) {
        soundVolume = volume;
    }

    /** Silenced, sounds do not play, and those playing stop. */
    public static void setSoundSilence(boolean silent) {
        soundSilence = silent;
        if (silent) {
            stopSound();
        }
    }

    /**
     * Makes the music loaded with {@link GAssetsManager#loadMusic(String)} the current track,
     * without starting it. The track that was current stops, unless it is the same one.
     */
    public static void initMusic(String name) {
        if (!name.equals(musicName) || music() == null) {
            stopMusic();
            musicName = name;
            try {
                GAssetsManager.getMusic(name);
            } catch (GdxRuntimeException e) {
                Gdx.app.error("GSound", "cannot load music " + name, e);
                musicName = null;
            }
        }
        setMusicVolume(1);
    }

    /** The current track while it is loaded; null when there is none. */
    private static Music music() {
        if (musicName != null && !GAssetsManager.isLoaded(SOUND + musicName)) {
            musicName = null;
        }
        return musicName == null ? null : GAssetsManager.getMusic(musicName);
    }

    /** Plays the current track in a loop, or goes on with it after {@link #pauseMusic()}. */
    public static void playMusic() {
        playMusic(true);
    }

    /** Plays the current track, looping or once; a track that is playing goes on. */
    public static void playMusic(boolean loop) {
        musicLoop = loop;
        musicWanted = true;
        Music music = musicSilence ? null : music();
        if (music != null) {
            music.setLooping(loop);
            music.play();
        }
    }

    public static void pauseMusic() {
        musicWanted = false;
        Music music = music();
        if (music != null) {
            music.pause();
        }
    }

    public static void stopMusic() {
        musicWanted = false;
        Music music = music();
        if (music != null) {
            music.stop();
        }
    }

    /** The volume, 0 to 1, of the current track. */
    public static void setMusicVolume(float volume) {
        Music music = music();
        if (music != null) {
            music.setVolume(volume);
        }
    }

    /**
     * Silenced, the current track pauses and later playMusic calls do not sound; unsilenced, the
     * track that was meant to play plays again at once.
     */
    public static void setMusicSilence(boolean silent) {
        musicSilence = silent;
        Music music = music();
        if (music == null) {
            return;
        }
        if (silent) {
            music.pause();
        } else if (musicWanted) {
            playMusic(musicLoop);
        }
    }

    /** Stops the track if it is current, then unloads it; a track not loaded is ignored. */
    public static void unloadMusic(String name) {
        if (name.equals(musicName)) {
            stopMusic();
            musicName = null;
        }
        GAssetsManager.unload(SOUND + name);
    }
}
