/*
 * Tests GSound's music and sound silence switches with Mockito mocks installed as Gdx.audio, so
 * each Music and Sound the code creates is one of two mocks whose calls can be counted. Music:
 * silencing pauses the track, a play while silenced does nothing, and unsilencing plays it again
 * at once. Sound: silencing stops the looping sound, plays and loops asked for while silenced are
 * dropped, and one play after unsilencing goes through. The finally block puts the flags, the
 * loaded assets and the real audio back for later tests.
 */
package com.jalleno.happyCrash.core.util;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.jalleno.happyCrash.GdxTestHost;

import org.junit.Test;

/** The silence flags: they stop what plays, hold back later plays, and music comes back at once. */
public class GSoundTest {

    @Test
    public void silenceFlagsStopAndBringBackTheTrack() throws Exception {
        final Music music = mock(Music.class);
        final Sound sound = mock(Sound.class);
        // The real Gdx.audio is saved through the host so that the finally block can restore it.
        final Audio audio = GdxTestHost.call(() -> Gdx.audio);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newMusic(any(FileHandle.class))).thenReturn(music);
        when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);
        try {
            GdxTestHost.run(() -> {
                GAssetsManager.loadMusic("silence.ogg");
                GSound.initMusic("silence.ogg");
                GSound.playMusic();
                GSound.setMusicSilence(true);
                verify(music).pause();
                GSound.playMusic();
                // Still one play: the play asked for while silenced was held back.
                verify(music, times(1)).play();
                GSound.setMusicSilence(false);
                // Unsilencing restarts the track without another playMusic call, so the count
                // reaches 2.
                verify(music, times(2)).play();

                GSound.playLoopSound("silence-loop.ogg");
                GSound.setSoundSilence(true);
                verify(sound).stop();
                GSound.playSound("silence-loop.ogg");
                GSound.playLoopSound("silence-loop.ogg");
                GSound.setSoundSilence(false);
                GSound.playSound("silence-loop.ogg");
                // The only loop is the one started before silencing, and the only play is the one
                // after unsilencing; both use volume 1.
                verify(sound, times(1)).loop(1f);
                verify(sound, times(1)).play(1f);
            });
        } finally {
            // The silence flags are static, so they are cleared here even when an assertion
            // failed, and the test assets are unloaded.
            GdxTestHost.run(() -> {
                GSound.setMusicSilence(false);
                GSound.setSoundSilence(false);
                GSound.unloadMusic("silence.ogg");
                GAssetsManager.unloadSound("silence-loop.ogg");
            });
            Gdx.audio = audio;
        }
    }
}
