/*
 * Builds the recorder that saves an IP camera's media feed to a file; the constructor hands
 * everything to CameraRecordingStream, and this override only configures output. The recorder is
 * returned unstarted.
 */
package com.lanvodex.monitor.streams.ipcam;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.feeds.IPCameraMediaFeed;
import com.lanvodex.monitor.streams.CameraRecordingStream;

import java.util.TooManyListenersException;
import java.util.concurrent.TimeoutException;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;

public class IPCameraRecordingStream extends CameraRecordingStream {

    public IPCameraRecordingStream(CameraFeed feed, String printerUUID, String token) throws TimeoutException, InterruptedException, TooManyListenersException, FrameRecorder.Exception {
        super(feed, printerUUID, token);
    }

    @Override
    protected FrameRecorder initRecorder(CameraFeed feed, String fileName) {
        // The feed must be an IPCameraMediaFeed; any other CameraFeed throws ClassCastException
        // here.
        IPCameraMediaFeed mediaFeed = ((IPCameraMediaFeed)feed);
        // The folder and file name are joined with no separator, so the configured folder must end
        // with one.
        FrameRecorder recorder = new FFmpegFrameRecorder(Config.streamFolderSavePath +fileName, mediaFeed.getWidth(), mediaFeed.getHeight(), 0);
        recorder.setInterleaved(true);
        recorder.setVideoOption("tune", "zerolatency");
        recorder.setVideoOption("preset", "ultrafast");
        // Output is fixed to H.264 video in YUV 4:2:0 and AAC audio, whatever the camera sends.
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setVideoOption("crf", "18");
        recorder.setFrameRate(mediaFeed.getFramerate());
        // Keyframe about once per second; the frame rate is truncated, e.g. 29.97 gives 29.
        recorder.setGopSize((int)mediaFeed.getFramerate());
        recorder.setVideoBitrate(mediaFeed.getBitrate());
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setVideoQuality(1.0);
        // Audio channels, bitrate and sample rate are copied from the feed, replacing the 0
        // channels given at construction.
        recorder.setAudioChannels(mediaFeed.getAudioChannels());
        recorder.setAudioBitrate(mediaFeed.getAudioBitrate());
        recorder.setSampleRate(mediaFeed.getSampleRate());
        recorder.setVideoOption("threads", "1");
        return recorder;
    }
}
