/*
 * Plays one audio file at a time through a single shared MediaPlayer held by the lazily created
 * Instance(). Play discards any current player, prepares the new file synchronously and starts it
 * through Pause(false). Stop, Pause(true) and end of playback each cancel the seek timer and post
 * false on VOICEPLAYER_STATE_BROADCAST through NoticeCenter, while starting posts true. The player
 * field is null whenever nothing is loaded, and the other methods check it before use.
 */
package com.welrovio.libMedia;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayer
{
    public final static String VOICEPLAYER_STATE_BROADCAST = "VOICEPLAYER_STATE_BROADCAST";
    public final static String VOICEPLAYER_SEEK_BROADCAST = "VOICEPLAYER_SEEK_BROADCAST";

    private static VoicePlayer instance = null;

    /**
     * Creates the shared player on the first call and returns that same object on every later
     * call.
     */
    public static VoicePlayer Instance()
    {
        if (instance == null)
            instance = new VoicePlayer();

        return instance;
    }

    private MediaPlayer player;

    private Timer seekTimer;
    private TimerTask seekTask;

    public long tag;

    public boolean Play(String filePath)
    {

        // Stopping first releases the old MediaPlayer and posts false before a new one replaces
        // it.
        if (player != null)
        {
            Stop();
        }
        player = new MediaPlayer();
        try
        {
            player.setDataSource(filePath);
            // prepare() blocks until the file is ready; a bad path lands in the catch, which frees
            // the half-built player so player is null again and the caller gets false.
            player.prepare();
        } catch (Exception e)
        {
            e.printStackTrace();
            player.release();
            player = null;
            return false;
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                if (seekTimer != null)
                {
                    seekTimer.cancel();
                    seekTimer = null;
                }
                NoticeCenter.Instance().PostNotice(VOICEPLAYER_STATE_BROADCAST, false);
            }
        });
        return Pause(false);
    }

    public boolean SeekTo(float pos)
    {
        if (player == null)
        {
            return false;
        }
        // pos is a fraction of the length: with a 60000 ms file, 0.25 seeks to 15000 ms, and the
        // product is truncated to whole milliseconds.
        player.seekTo((int) (player.getDuration() * pos));
        return true;
    }

    public void Stop()
    {
        if (player != null)
        {
            if (seekTimer != null)
            {
                seekTimer.cancel();
                seekTimer = null;
            }
            player.stop();
            player.release();
            player = null;
            NoticeCenter.Instance().PostNotice(VOICEPLAYER_STATE_BROADCAST, false);
        }
    }

    /**
     * flag true pauses and flag false starts or resumes; the result is false only when no file is
     * loaded.
     */
    public boolean Pause(boolean flag)
    {
        if (player != null)
        {
            if (flag)
            {
                player.pause();
                NoticeCenter.Instance().PostNotice(VOICEPLAYER_STATE_BROADCAST, false);
                if (seekTimer != null)
                {
                    seekTimer.cancel();
                    seekTimer = null;
                }
            } else
            {
                player.start();
                NoticeCenter.Instance().PostNotice(VOICEPLAYER_STATE_BROADCAST, true);
                seekTimer = new Timer();
                seekTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {

                    }
                };
                seekTimer.schedule(seekTask, 0, 100);
            }
            return true;
        }
        return false;
    }

    public boolean isPlaying()
    {
        if (player == null)
            return false;
        else
            return player.isPlaying();
    }
}
