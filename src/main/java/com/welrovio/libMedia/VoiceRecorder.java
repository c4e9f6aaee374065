/*
 * Records microphone audio into a file as mono AAC in MPEG-4 at 44100 Hz through one shared
 * MediaRecorder, and times each take. StartRecord ends any running take, then configures, prepares
 * and starts a new recorder and notes the start time; StopRecord stops and releases it and sets
 * recordTime to the elapsed milliseconds.
 */
package com.welrovio.libMedia;

import android.media.MediaRecorder;

import java.util.Date;

public class VoiceRecorder
{

    private MediaRecorder recorder;
    private String FilePath;

    private static VoiceRecorder instance = null;

    public static VoiceRecorder Instance()
    {
        if (instance == null)
            instance = new VoiceRecorder();

        return instance;
    }

    private long startTime;
    private long recordTime;

    public long getRecordTime()
    {
        return recordTime;
    }

    public String getFilePath()
    {
        return FilePath;
    }

    public boolean StartRecord(String FilePath)
    {
        if (recorder != null)
        {
            StopRecord();
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format and the encoder after it, so
        // these calls keep this order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        this.FilePath = FilePath;
        recorder.setOutputFile(this.FilePath);

        try
        {
            recorder.prepare();
        } catch (Exception e)
        {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        recorder.start();
        startTime = (new Date()).getTime();
        return true;
    }

    public void StopRecord()
    {
        if (recorder != null)
        {
            try
            {
                // stop() throws a RuntimeException when no valid audio was captured, such as right
                // after start; catching it lets release still run.
                recorder.stop();
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;

            // Started at 1000 and stopped at 4500 gives recordTime 3500 ms.
            recordTime = (new Date()).getTime() - startTime;
        }
    }

    public void setFilePath(String filePath)
    {
        FilePath = filePath;
    }

}
