/*
 * Drives one camera session per instance: push looks up the camera's address and type, then either
 * relays a live feed to the streaming server or reads that relayed feed back to save a snapshot, a
 * recording or a timelapse under Config.streamFolderSavePath. The grabber and recorder fields hold
 * whichever FFmpeg or OpenCV objects the chosen method opened, so release can close them in push's
 * finally block. The filename field, set by the recording methods, is what that finally block then
 * uploads through uploadFile or reports as a local file. Other threads stop a running loop by
 * calling setExitcode(1), which each loop polls through the volatile exitcode field, and the latch
 * lets a caller block until markStreamEnd is called.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import kong.unirest.Unirest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.javacv.OpenCVFrameGrabber;
import org.bytedeco.opencv.global.opencv_imgcodecs;

public class CameraPush {

    private static final Logger logger = LogManager.getLogger(CameraPush.class);
    /**
     * Length in seconds of the window over which the live streamers count recorded items before
     * logging an average FPS; the count is divided by this value, and the window is compared
     * against it times 1000 ms.
     */
    private static final int FPS_INTERVAL = 5;
    /**
     * One-shot latch with a count of 1: the first markStreamEnd releases every waiter, later calls
     * have no effect, and because the latch is never replaced, any wait after that returns at
     * once.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private CameraPojo pojo;
    private FFmpegFrameRecorder recorder;
    private FFmpegFrameGrabber grabber;
    private String cameraType, cameraAddr;
    private OpenCVFrameGrabber grabber_CV;
    private FrameRecorder  recorder_CV;

    /**
     * Blocks the calling thread until markStreamEnd has been called on this instance; throws
     * InterruptedException if the waiting thread is interrupted.
     */
    public void waitForStreamEnd() throws InterruptedException {
        latch.await();
    }

    public void markStreamEnd() {
        latch.countDown();
    }




    /**
     * Base address of the streaming server with a trailing slash; the recording methods append the
     * camera's streaming token to it so they read back the already relayed live stream instead of
     * the camera itself.
     */
    private String serverAddr = Config.streamingServer+"/";



    /**
     * Stop flag polled by every capture loop; volatile so that a write of 1 from another thread is
     * seen by the loop on its next pass. Any value other than 1 leaves the loops running.
     */
    private volatile int exitcode = 0;
    private String threadNum = "1";
    private int shotcode = 0;


    private String bucketName = Config.s3BucketName;
    /**
     * Prepended to each file name to form the object key, both in uploadFile and in the keys sent
     * by sendS3Update; for example a folder path "media" and the file "record_stream123.mp4" give
     * the key "media/record_stream123.mp4".
     */
    private String s3KeyPrefix = Config.s3FolderPath + "/";
    /**
     * Sent as the public flag for both the media file and its thumbnail in sendS3Update after an
     * upload; uploadFile itself always sends the string "true".
     */
    private boolean		isPublic	= true;
    /**
     * Name, without folder, of the file the last recording method produced; null until one of them
     * sets it. Push's finally block uses its null-ness and its size on disk to decide whether
     * anything is reported.
     */
    private String filename;
    /**
     * Push target for the live streamers: the streaming server base followed by the pojo's token,
     * set from the constructor.
     */
    private String streamServer;

    /**
     * Setting 1 asks the running capture loop to stop at its next check; the loop then returns
     * normally, so push's finally block still releases the capture objects and reports any file.
     */
    public void setExitcode(int code) {
        exitcode = code;
        System.out.println("exitcode set to 1");
    }

    public void setShotcode(int code) {
        this.shotcode = code;
        System.out.println("shotcode set to 1");
    }

    public int getExitcode() {
        return exitcode;
    }

    public int getShotcode() {
        return shotcode;
    }

    /**
     * Stores the camera description and derives streamServer from its token straight away, so the
     * pojo's token has to be set before construction.
     */
    public CameraPush(CameraPojo cameraPojo) {
        pojo = cameraPojo;
        setStreamServer(this.pojo);
    }

    /**
     * Rebuilds streamServer from the given pojo's token; the live streamers read the field when
     * they create their recorder, so a change takes effect only for a stream started afterwards.
     */
    public void setStreamServer(CameraPojo pojo) {
        streamServer = Config.streamingServer+"/"+ pojo.getToken();
    }

    /**
     * Entry point for a session. Reads address and type from the database, then dispatches on the
     * type and on pojo.getStream(): "main" streams live, "record" and "snapshot" save media, and
     * "timelapse" saves a sped-up clip. Frame grabber failures thrown out of a method land in the
     * first catch and anything else in the second; both report a failure and mark the camera
     * disconnected. The finally block runs in every case, including after those returns.
     */
    public void push() throws Exception {

            try {

                // If the stored camera type is null, cameraType.equals below throws a
                // NullPointerException, which the generic catch handles as an unknown error.
                cameraAddr = Camera.getCameraFromCameraUUIDFromDB(pojo.getCameraUUID()).getAddress();
                cameraType = Camera.getCameraFromCameraUUIDFromDB(pojo.getCameraUUID()).getCameraType();
                System.out.println("cameraAddr = "+cameraAddr+" cameraType="+cameraType);

                // Type and stream names are matched exactly and case-sensitively; an unknown type
                // or stream runs nothing, and on a fresh instance the finally block then finds
                // filename null and reports no file.
                if(cameraType.equals("ip")){
                    System.out.println("caught ip camera");
                    if(pojo.getStream().equals("main")){
                        ipcamLiveStreamer(cameraAddr);}
                    else if (pojo.getStream().equals("record") || pojo.getStream().equals("snapshot")) {
                        System.out.println("<<<<<<<<<<<<<<<<<<<< start recording/snapshot >>>>>>>>>>>>>>>>>>>>");
                        ipcamRecorder(CameraUtils.getStreamingUUIDFromCameraUUID(pojo.getCameraUUID()), pojo.getStream());
                        System.out.println("<<<<<<<<<<<<<<<<<<<< completed recording/snapshot >>>>>>>>>>>>>>>>>>>>");
                    } else if (pojo.getStream().equals("timelapse")) {
                        System.out.println("<<<<<<<<<<<<<<<<<<<< start timelapse >>>>>>>>>>>>>>>>>>>>");
                        timelapseRecorder(CameraUtils.getStreamingUUIDFromCameraUUID(pojo.getCameraUUID()),pojo.getStream());
                    }

                } else if(cameraType.equals("usb")||cameraType.equals("pi")){
                    // USB and Pi cameras are read as local video devices at a fixed 25 fps for
                    // live streaming, while their recordings, like those of IP cameras, are read
                    // back from the streaming server by token.
                    if(pojo.getStream().equals("main")){
                        webcamLiveStreamer(25,cameraAddr,pojo.getStream());
                    }
                    else if(pojo.getStream().equals("record") || pojo.getStream().equals("snapshot")){
                        System.out.println("<<<<<<<<<<<<<<<<<<<< prepare to enter webcamRecorder(pojo.getStream());, pojo.getStream() = "+pojo.getStream()+" >>>>>>>>>>>>>>>>>>>>");
                        System.out.println("<<<<<<<<<<<<<<<<<<<< start recording/snapshot >>>>>>>>>>>>>>>>>>>>");
                        webcamRecorder(CameraUtils.getStreamingUUIDFromCameraUUID(pojo.getCameraUUID()), pojo.getStream());
                        System.out.println("<<<<<<<<<<<<<<<<<<<< completed recording/snapshot >>>>>>>>>>>>>>>>>>>>");
                    } else if (pojo.getStream().equals("timelapse")) {
                        System.out.println("<<<<<<<<<<<<<<<<<<<< start timelapse >>>>>>>>>>>>>>>>>>>>");
                        timelapseRecorder(CameraUtils.getStreamingUUIDFromCameraUUID(pojo.getCameraUUID()), pojo.getStream());
                    }
                }


            }
            catch (FrameGrabber.Exception e) {
                // This catch has to stay ahead of the generic Exception catch, since Java rejects
                // a catch of a subclass placed after its superclass. It receives grabber failures
                // that escape a method, such as grabFrame errors inside the recording loops; start
                // failures are already caught and reported inside each method.
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "Cannot get access to the camera, please check the connection");
                CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "disconnected");
                CameraUtils.sendCameraUpdateFromDB();
                logger.error("Camera: "+pojo.getCameraUUID()+" - ", e);
                return;
            }

            catch (Exception e) {
                // Any other exception is reported as an unknown error, including a
                // FrameRecorder.Exception rethrown by webcamLiveStreamer, which is not a
                // FrameGrabber.Exception and so skips the catch above.
                System.out.println("<<<<<<<<<<<<<<<<<<<< caught error >>>>>>>>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "Unknown error in camera");
                CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "disconnected");
                CameraUtils.sendCameraUpdateFromDB();
                logger.error("Camera: "+pojo.getCameraUUID()+" - ", e);
                return;
            }

            finally {
                // Release runs before any upload so that the recorder is stopped and its file
                // fully written before its size is read and sent.
                this.release();
                // only report a file when one was actually produced
                boolean produced = filename != null && CameraUtils.getFileSize(Config.streamFolderSavePath + filename) > 0;
                // uploadS3 is compared against the exact strings "true" and "false", and any other
                // value skips both branches. The thumbnail goes up first, then the media file, and
                // only then is the metadata sent with both object keys and both local sizes.
                if(produced && pojo.getUploadS3().equals("true") && (pojo.getStream().equals("record")||pojo.getStream().equals("snapshot")||pojo.getStream().equals("timelapse"))){
                    System.out.println("<<<<<<<<<<<<<<<<<<<< saving file to S3 >>>>>>>>>>>>>>>>>>>>");
                    // The thumbnail name keeps the text before the first dot, so
                    // "record_stream123.mp4" maps to "record_stream123_thumbnail.jpg", matching
                    // the name each recording method wrote.
                    this.uploadFile(bucketName, filename.split("\\.")[0]+"_thumbnail.jpg" );
                    this.uploadFile(bucketName, filename );
                    CameraUtils.sendS3Update( bucketName, s3KeyPrefix+filename, isPublic, CameraUtils.getFileSize(Config.streamFolderSavePath + filename), s3KeyPrefix+ filename.split("\\.")[0]+"_thumbnail.jpg", isPublic, CameraUtils.getFileSize(Config.streamFolderSavePath + filename.split("\\.")[0]+"_thumbnail.jpg"), pojo.getStream(), pojo.getCameraUUID(), pojo.getPrinterUUID(), pojo.getPrinterUUIDs());
                    System.out.println("<<<<<<<<< file uploaded!!!>>>>>>>");
                } else if(produced && pojo.getUploadS3().equals("false") && (pojo.getStream().equals("record")||pojo.getStream().equals("snapshot")||pojo.getStream().equals("timelapse"))) {
                    // Local-storage variant: the storage field is the literal "pi", the paths are
                    // full local paths rather than object keys, and both files are flagged public.
                    CameraUtils.sendS3Update("pi", Config.streamFolderSavePath+"/"+filename, true, CameraUtils.getFileSize(Config.streamFolderSavePath + filename), Config.streamFolderSavePath+"/"+ filename.split("\\.")[0]+"_thumbnail.jpg", true, CameraUtils.getFileSize(Config.streamFolderSavePath + filename.split("\\.")[0]+"_thumbnail.jpg"), pojo.getStream(), pojo.getCameraUUID(), pojo.getPrinterUUID(), pojo.getPrinterUUIDs());
                    System.out.println("<<<<<<<<< file saved locally!!!>>>>>>>");

                }
                logger.info("推流结束 设备信息："
                        + "[ip:" + pojo.getIp() + " channel:" + pojo.getChannel()
                        + " stream:" + pojo.getStream()
                        + " starttime:" + pojo.getStarttime() + " endtime:"
                        + pojo.getEndtime() + " rtsp:" + pojo.getRtsp()
                        + " url:" + pojo.getUrl() + "]");

            }
        }


    /**
     * Closes whichever of the four capture objects are non-null, in the order grabber, OpenCV
     * grabber, recorder, OpenCV recorder. They share one try block, so if one close throws, its
     * trace is printed and the closes after it are not attempted. The fields keep their references
     * afterwards.
     */
    public void release() {
        try {

            if (grabber != null) {
                grabber.close();
            }

            if (grabber_CV != null) {
                grabber_CV.close();
            }

            if (recorder != null) {
                recorder.close();
            }

            if (recorder_CV != null) {
                recorder_CV.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("<<<<<<<<<<<<<<< completed releasing camera grabber and recorder >>>>>>>>>>>>>>>");
    }

    /**
     * Relays an IP camera to streamServer packet by packet without decoding. It opens the camera
     * over RTSP on TCP, copies its codec and frame size into an FFmpegFrameRecorder, marks the
     * camera connected, then loops until exitcode is 1 or ten consecutive errors occur. Each
     * failure to open reports the cause, marks the camera disconnected and returns rather than
     * throwing.
     */
    public void ipcamLiveStreamer(String addr) throws IOException,
            InterruptedException, FrameRecorder.Exception, SQLException {
        System.out.println("<<<<<<<<<<<<<<<<IP camera addr = "+addr);
        // Sets FFmpeg's log level and routes its native log output through JavaCV's callback, so
        // connection problems appear alongside the application's own output.
        avutil.av_log_set_level(avutil.AV_LOG_INFO);
        FFmpegLogCallback.set();

        grabber = null;
        recorder = null;

        int width = -1;
        int height = -1;
        grabber = new FFmpegFrameGrabber(addr);
        // Forces the RTSP session onto TCP instead of letting it choose UDP.
        grabber.setOption("rtsp_transport", "tcp");
        grabber.setOption("rtsp_flags", "prefer_tcp");
        grabber.setOption("stimeout", "3" + "*" + "1000000");
        try {
            grabber.start();
        }catch(FrameGrabber.Exception e) {
            System.out.println("<<<<<<<<<<<<<failed to open IP cam x 1st time>>>>>>>>>>>>>");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: wrong IP address");
            CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "disconnected");
            CameraUtils.sendCameraUpdateFromDB();
            return;
        }

        System.out.println("<<<<<<<<<<<<<succeed to open IP cam>>>>>>>>>>>>>");
        double framerate;
        // Reported rates outside the open range from 0 to 100 are replaced by 25; for example a
        // stream reporting 0 or 90000 is recorded at 25 fps. The rate also sets the GOP size
        // below.
        if (grabber.getFrameRate() > 0 && grabber.getFrameRate() < 100) {
            framerate = grabber.getFrameRate();
        } else {
            framerate = 25;
        }

        // width and height start at -1, so this branch always runs and the size always comes from
        // the grabber.
        if (width < 0 || height < 0) {
            width = grabber.getImageWidth();
            height = grabber.getImageHeight();
        }

        // Only a size of 0 by 0 counts as a blank screen; a stream with just one dimension at zero
        // carries on.
        if (width==0&&height==0){
            System.out.println("<<<<<<<<<<<<<failed to catch valid screen>>>>>>>>>>>>>");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: blank screen");
            CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "disconnected");
            CameraUtils.sendCameraUpdateFromDB();
            return;
        }

        // The camera's own codec id is reused so that packets can be copied into the output as
        // they arrive.
        int codecid = grabber.getVideoCodec();


        int bitrate = grabber.getVideoBitrate();

        // Audio channels are 0, so the output carries video only; the bitrate is the value the
        // camera reports.
        recorder = new FFmpegFrameRecorder(streamServer, width, height,
                0);
        recorder.setVideoOption("preset", "ultrafast");
        recorder.setVideoOption("crf", "18");
        // One keyframe interval per second of video: at 25 fps the GOP is 25 frames.
        recorder.setGopSize((int) framerate);
        recorder.setFrameRate(framerate);
        recorder.setVideoBitrate(bitrate);

        AVFormatContext fc = null;
        // An rtmp target, or one containing "flv" after its first character, gets the flv
        // container, the camera's codec and the camera's format context. Passing that context to
        // start is what prepares the recorder to take raw packets through recordPacket; other
        // targets start with a null context.
        if (streamServer.indexOf("rtmp") >= 0 || streamServer.indexOf("flv") > 0) {
            recorder.setFormat("flv");
            recorder.setVideoCodec(codecid);
            fc = grabber.getFormatContext();
        }

        try {
            recorder.start(fc);
        } catch (FrameRecorder.Exception e) {
            System.out.println("<<<<<<<<<<<<<recorder open failed>>>>>>>>>>>>>");
            e.printStackTrace();

            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: connection lost to the streaming server");
            CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "disconnected");
            CameraUtils.sendCameraUpdateFromDB();
            return;
        }
        logger.debug("开始推流 设备信息："
                + "[ip:" + pojo.getIp() + " channel:" + pojo.getChannel() + " stream:"
                + pojo.getStream() + " starttime:" + pojo.getStarttime()
                + " endtime:" + pojo.getEndtime() + " rtsp:" + pojo.getRtsp()
                + " url:" + pojo.getUrl() + "]");


        grabber.flush();
        // error_index counts consecutive failed packets, videoTS is in microseconds, startTime and
        // prevFpsChange are in milliseconds, and dts holds the decode timestamp of the last
        // relayed packet.
        long  error_index = 0, startTime = 0, videoTS = 0, videoTSinSeconds = 0, prevFpsChange = 0;
        int fps = 0;
        long dts = 0;

        // The status becomes connected only after both grabber and recorder opened, and the
        // updated camera list is then sent out.
        CameraUtils.updateCameraStatus(pojo.getCameraUUID(), "connected");
        CameraUtils.sendCameraUpdateFromDB();

        // Leaves after ten failures in a row; every successful recordPacket resets error_index to
        // 0, so scattered failures never end the stream.
        while (error_index < 10) {
            if (exitcode == 1) {
                logger.info("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + " - ********* Closing the streaming *********");
                break;
            }
            AVPacket pkt = null;
            try {
                long beforeGrabber = System.currentTimeMillis();
                // The grab is timed so that a call which stalled on a dropped connection counts as
                // an error even if it eventually returns a packet.
                pkt = grabber.grabPacket();
                long afterGrabber = System.currentTimeMillis();

                // The clock starts at the first packet rather than at recorder start, so output
                // timestamps begin near zero.
                if(startTime == 0)
                    startTime = System.currentTimeMillis();

                // Elapsed wall-clock milliseconds times 1000 gives microseconds; after 2500 ms
                // videoTS is 2500000 and videoTSinSeconds is 2.
                videoTS = 1000 * (System.currentTimeMillis() - startTime);
                videoTSinSeconds = videoTS / 1000000;
                // Because prevFpsChange starts at 0, the first pass always takes this branch and
                // logs 0. After that, fps holds the packets recorded over just over five seconds,
                // so 130 packets are logged as 26.
                if(System.currentTimeMillis()-prevFpsChange > FPS_INTERVAL*1000) {
                    fps /= FPS_INTERVAL;
                    logger.info("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + ", FPS: " + fps);
                    prevFpsChange = System.currentTimeMillis();
                    fps = 0;
                }

                // The recorder timestamp only moves forward; when the recorder's own timestamp is
                // already ahead it is left alone.
                if (videoTS > recorder.getTimestamp()) {

                    recorder.setTimestamp(videoTS);
                }
                // The stall check works in whole seconds: a grab of 5999 ms gives 5 and passes,
                // while 6000 ms gives 6 and counts as an error, just like a null or empty packet.
                if (pkt == null || pkt.size() <= 0 || pkt.data() == null || (afterGrabber-beforeGrabber)/1000>5) {
                    if ((afterGrabber-beforeGrabber)/1000>5){
                        System.out.println("########### RTSP connection lost error caught ##########");
                    }
                    error_index++;
                    logger.error("Camera: "+pojo.getCameraUUID()+", No frame data");
                    continue;
                }
                // && binds tighter than ||, so this reads as (no dts and no pts) or (pts below the
                // previous packet's dts); such packets are dropped without counting as errors.
                if (pkt.dts() == avutil.AV_NOPTS_VALUE &&  pkt.pts() == avutil.AV_NOPTS_VALUE || pkt.pts() < dts) {
                    avcodec.av_packet_unref(pkt);
                    continue;
                }

                // dts is taken from the packet about to be relayed, so the next packet is checked
                // against it.
                dts = pkt.dts();
                // A false return counts as an error just like an exception and does not reset the
                // streak.
                if (recorder.recordPacket(pkt)) {
                    fps++;
                    error_index = 0;
                } else {
                    error_index++;
                }
            } catch (IOException e) {
                error_index++;
                logger.error("Camera: "+pojo.getCameraUUID()+", Error: "+error_index+" - ", e);
            }finally {
                if (pkt !=null)
                    avcodec.av_packet_unref(pkt);
            }
        }
        // Only the error exit reports a lost connection; stopping through exitcode logs and
        // returns quietly.
        if (error_index >= 10) {
            logger.error("Camera: "+pojo.getCameraUUID()+" - Errored out due to consecutive errors");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "Connection lost to IP camera");
        }

        logger.info("Camera: "+pojo.getCameraUUID()+" - Exited with err_index: "+error_index);

    }


    /**
     * Saves a snapshot or a recording of an IP camera by reading back the stream the live streamer
     * relays to the streaming server, identified by streamingToken. It writes a thumbnail first,
     * then either one JPEG or an MP4 re-encoded to H.264 and AAC frame by frame until the stream
     * ends or exitcode becomes 1. Failures to open report a cause and return without throwing.
     */
    public void ipcamRecorder(String streamingToken, String stream) throws IOException {
        System.out.println("<<<<<<<<<<<<<<<<<<<< entered ipcamRecorder >>>>>>>>>>>>>>>>>>>>");
        System.out.println("camera streamingToken = "+streamingToken);
        // A null token means there is no live relay for this camera to read from, so nothing is
        // opened.
        if (streamingToken == null) {

            System.out.println("camera stream does not exist!");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: no live stream to record");
            return;

        } else {
            grabber = null;
            recorder = null;
            Frame frame = null;
            int width = -1;
            int height = -1;
            // The input is the relayed stream on the streaming server, not the camera, so a
            // recording needs a live stream already running.
            grabber = new FFmpegFrameGrabber(serverAddr + streamingToken);
            grabber.setOption("rtsp_transport", "tcp");
            grabber.setOption("stimeout", "2000000");
            try {
                grabber.start();
            } catch (FrameGrabber.Exception e) {
                System.out.println("<<<<<<<<<<<<<failed to open IP cam x 1st time>>>>>>>>>>>>>" + e);
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: connection lost to the streaming server");
                return;
            }

            double framerate;
            if (grabber.getFrameRate() > 0 && grabber.getFrameRate() < 100) {
                framerate = grabber.getFrameRate();
            } else {
                framerate = 25;
            }

            if (width < 0 || height < 0) {
                width = grabber.getImageWidth();
                height = grabber.getImageHeight();
            }

            if (width == 0 && height == 0) {
                System.out.println("<<<<<<<<<<<<<failed to catch valid screen>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: blank screen");
                logger.error(pojo.getRtsp() + "  拉流异常！");
                return;
            }
            // The name is the stream kind plus the current epoch milliseconds, such as
            // "snapshot123.jpg"; push later derives the thumbnail name from it.
            if (stream.equals("snapshot")){
                filename = "snapshot" + System.currentTimeMillis() + ".jpg";
            }else if (stream.equals("record")){
                filename = "record_stream" + System.currentTimeMillis() + ".mp4";
            }

            // The first frame is read only to confirm that the stream delivers data and is then
            // discarded; null here means the stream ended before producing one.
            if ((frame = grabber.grabFrame()) == null) {
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: no frame from the live stream");
                return;
            }
            //generate thumbnail
            Java2DFrameConverter converter = new Java2DFrameConverter();
            // The thumbnail is made from the next image frame, so the thumbnail and the snapshot
            // below are two successive frames rather than one.
            BufferedImage thumbnail = CameraUtils.generateThumbnail(converter.getBufferedImage(grabber.grabImage()));
            ImageIO.write(thumbnail, "jpg", new File(Config.streamFolderSavePath + filename.split("\\.")[0] + "_thumbnail.jpg"));
            if (stream.equals("snapshot")){
                BufferedImage image = converter.getBufferedImage(grabber.grabImage());
                ImageIO.write(image,"jpg", new File(Config.streamFolderSavePath + filename));
                System.out.println("<<<<<<<<<<snapshot got>>>>>>>>>>>");
                return;
            }

            grabber.flush();
            grabber.getAudioCodec();
            grabber.getVideoCodec();
            int bitrate = grabber.getVideoBitrate();
            int sampleRate = grabber.getSampleRate();
            int audioChannels = grabber.getAudioChannels();
            int audioBitrate = grabber.getAudioBitrate();
            // A stream that reports no audio bitrate gets 128000 bit/s for the AAC encoder.
            if (audioBitrate < 1) {
                audioBitrate = 128 * 1000;
            }
            // The constructor's audio channel count of 0 is replaced by setAudioChannels below
            // with the source's count before start.
            recorder = new FFmpegFrameRecorder(Config.streamFolderSavePath + filename, width, height, 0);

            // Interleaved writing lets FFmpeg order the audio and video packets by time inside the
            // MP4.
            recorder.setInterleaved(true);
            recorder.setVideoOption("tune", "zerolatency");
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setVideoOption("crf", "18");
            recorder.setFrameRate(framerate);
            recorder.setGopSize((int) framerate);
            recorder.setVideoBitrate(bitrate);
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoQuality(1);
            recorder.setAudioChannels(audioChannels);
            recorder.setAudioBitrate(audioBitrate);
            recorder.setSampleRate(sampleRate);
            recorder.setVideoOption("threads",threadNum);

            try {
                recorder.start();
            } catch (FrameRecorder.Exception e) {
                System.out.println("<<<<<<<<<<<<<recorder open failed>>>>>>>>>>>>>");
                e.printStackTrace();

                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP camera: media file saving failure");
                return;
            }
            long startTime = System.currentTimeMillis();
            long videoTS = 0;

            // Stops when grabFrame returns null at the end of the stream or when exitcode is 1; a
            // grab exception propagates to push's first catch.
            while ((frame = grabber.grabFrame()) != null) {
                if (exitcode == 1) {
                    System.out.println("Closing the streaming *********");
                    break;
                }

                // Timestamps come from wall-clock time since recording began, in microseconds; 3.2
                // s after start the recorder is moved to 3200000.
                videoTS = 1000 * (System.currentTimeMillis() - startTime);
                if (videoTS > recorder.getTimestamp()) {

                    recorder.setTimestamp(videoTS);
                }

                // Every frame grabFrame returns is passed to the recorder.
                recorder.record(frame);
                grabber.flush();
            }


        }

    }

    /**
     * Builds a timelapse MP4 from the relayed stream: after the same open, size and thumbnail
     * steps as the recorders, it keeps only one grabbed frame in every framerate times three and
     * writes those at the stream's own frame rate. The loop runs until the stream ends or exitcode
     * is 1.
     */
    public void timelapseRecorder(String streamingToken, String stream) throws IOException {
        System.out.println("<<<<<<<<<<<<<<<<<<<< entered goSilentRecorderTimelapse >>>>>>>>>>>>>>>>>>>>");
        System.out.println("camera streamingToken = "+streamingToken);
        if (streamingToken == null) {

            System.out.println("camera stream does not exist!");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP/usb/pi camera: no live stream to record");
            return;

        } else {
            grabber = null;
            recorder = null;
            Frame frame = null;
            int width = -1;
            int height = -1;
            grabber = new FFmpegFrameGrabber(serverAddr + streamingToken);
            grabber.setOption("rtsp_transport", "tcp");
            try {
                grabber.start();
            } catch (FrameGrabber.Exception e) {
                System.out.println("<<<<<<<<<<<<<connection lost to streaming server>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP/usb/pi camera: connection lost to the streaming server");
                return;
            }

            double framerate;
            if (grabber.getFrameRate() > 0 && grabber.getFrameRate() < 100) {
                framerate = grabber.getFrameRate();
            } else {
                framerate = 25;
            }

            if (width < 0 || height < 0) {
                width = grabber.getImageWidth();
                height = grabber.getImageHeight();
            }

            if (width == 0 && height == 0) {
                System.out.println("<<<<<<<<<<<<<failed to catch valid screen>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP/usb/pi camera: blank screen");
                logger.error(pojo.getRtsp() + "  拉流异常！");
                return;
            }
            // Timelapse files always use the record_timelapse prefix, whatever the stream argument
            // says.
            filename = "record_timelapse" + System.currentTimeMillis() + ".mp4";
            if ((frame = grabber.grabFrame()) == null) {
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP/usb/pi camera: no frame from the live stream");
                return;
            }
            //generate thumbnail
            Java2DFrameConverter converter = new Java2DFrameConverter();
            BufferedImage thumbnail = CameraUtils.generateThumbnail(converter.getBufferedImage(grabber.grabImage()));
            ImageIO.write(thumbnail, "jpg", new File(Config.streamFolderSavePath + filename.split("\\.")[0] + "_thumbnail.jpg"));

            grabber.flush();
            grabber.getAudioCodec();
            grabber.getVideoCodec();
            int bitrate = grabber.getVideoBitrate();
            int sampleRate = grabber.getSampleRate();
            int audioChannels = grabber.getAudioChannels();
            int audioBitrate = grabber.getAudioBitrate();
            if (audioBitrate < 1) {
                audioBitrate = 128 * 1000;
            }

            recorder = new FFmpegFrameRecorder(Config.streamFolderSavePath + filename, width, height, 0);

            recorder.setInterleaved(true);
            recorder.setVideoOption("tune", "zerolatency");
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setVideoOption("crf", "18");
            recorder.setFrameRate(framerate);
            recorder.setGopSize((int) framerate);
            recorder.setVideoBitrate(bitrate);
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoQuality(1);
            recorder.setAudioChannels(audioChannels);
            recorder.setAudioBitrate(audioBitrate);
            recorder.setSampleRate(sampleRate);
            recorder.setVideoOption("threads",threadNum);

            try {
                recorder.start();
            } catch (FrameRecorder.Exception e) {
                System.out.println("<<<<<<<<<<<<<recorder open failed>>>>>>>>>>>>>");
                e.printStackTrace();

                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "IP/usb/pi camera: media file saving failure");
                return;
            }
            // Counts every frame grabFrame has returned since the last one kept, audio frames
            // included.
            int frameCount = 0;

            while ((frame = grabber.grabFrame()) != null) {
                if (exitcode == 1) {
                    System.out.println("Closing the streaming *********");
                    break;
                }
                frameCount++;
                try {{
                    // With framerate 25 the threshold is 75, so the 75th, 150th, 225th grabbed
                    // frame and so on are kept; written back at 25 fps, if every grabbed frame is
                    // video, the output runs 75 times faster than the source. A 30 fps source
                    // gives a threshold of 90.
                    if(frameCount >= 3* framerate){ //record one frame per 3 seconds of stream
                        recorder.record(frame);
                        System.out.println("<<<<<<<<<<got frame, start recording>>>>>>>>>>>");
                        frameCount = 0;
                    }
                }}
                catch(Exception e){
                    // If record throws, frameCount is not reset, so the very next grabbed frame is
                    // tried in its place.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same capture steps as ipcamRecorder for USB and Pi cameras, also reading the relayed stream
     * by token. The differences are the failure messages, no socket timeout option, and a loop
     * that prints and skips a frame that fails to record instead of letting the exception end the
     * session.
     */
    public  void webcamRecorder(String streamingToken, String stream) throws IOException {


        System.out.println("camera streamingToken = "+streamingToken);
        if (streamingToken == null) {

            System.out.println("camera stream does not exist!");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: no live stream to record");
            return;

        } else {
            System.out.println("<<<<<<<<<<entered webcamRecorder, String = "+stream+"...>>>>>>>>>>>");

            grabber = null;
            recorder = null;
            Frame frame = null;
            int width = -1;
            int height = -1;

            System.out.println("<<<<<<<<<<start recording webcam RTMP...>>>>>>>>>>>");

            grabber = new FFmpegFrameGrabber(serverAddr + streamingToken);
            grabber.setOption("rtsp_transport", "tcp");
            try {
                grabber.start();
            } catch (FrameGrabber.Exception e) {
                System.out.println("<<<<<<<<<<<<<failed to open IP cam x 1st time>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: connection lost to the streaming server");
                return;
            }

            double framerate;
            if (grabber.getFrameRate() > 0 && grabber.getFrameRate() < 100) {
                framerate = grabber.getFrameRate();
            } else {
                framerate = 25;
            }

            if (width < 0 || height < 0) {
                width = grabber.getImageWidth();
                height = grabber.getImageHeight();
            }

            if (width == 0 && height == 0) {
                System.out.println("<<<<<<<<<<<<<failed to catch valid screen>>>>>>>>>>>>>");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: blank screen");
                logger.error(pojo.getRtsp() + "  拉流异常！");
                return;
            }

            if (stream.equals("snapshot")){
                filename = "snapshot" + System.currentTimeMillis() + ".jpg";
            }else if (stream.equals("record")){
                filename = "record_stream" + System.currentTimeMillis() + ".mp4";
            }

            if ((frame = grabber.grabFrame()) == null) {
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: no frame from the live stream");
                return;
            }
            //generate thumbnail
            Java2DFrameConverter converter = new Java2DFrameConverter();
            BufferedImage thumbnail = CameraUtils.generateThumbnail(converter.getBufferedImage(grabber.grabImage()));
            ImageIO.write(thumbnail, "jpg", new File(Config.streamFolderSavePath + filename.split("\\.")[0] + "_thumbnail.jpg"));
            if (stream.equals("snapshot")){
                BufferedImage image = converter.getBufferedImage(grabber.grabImage());
                ImageIO.write(image,"jpg", new File(Config.streamFolderSavePath + filename));
                System.out.println("<<<<<<<<<<snapshot got>>>>>>>>>>>");
                return;
            }

            grabber.flush();
            grabber.getAudioCodec();
            grabber.getVideoCodec();
            int bitrate = grabber.getVideoBitrate();
            int sampleRate = grabber.getSampleRate();
            int audioChannels = grabber.getAudioChannels();
            int audioBitrate = grabber.getAudioBitrate();
            if (audioBitrate < 1) {
                audioBitrate = 128 * 1000;
            }
            recorder = new FFmpegFrameRecorder(Config.streamFolderSavePath + filename, width, height, 0);

            recorder.setInterleaved(true);
            recorder.setVideoOption("tune", "zerolatency");
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setVideoOption("crf", "18");
            recorder.setFrameRate(framerate);
            recorder.setGopSize((int) framerate);
            recorder.setVideoBitrate(bitrate);
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoQuality(1);
            recorder.setAudioChannels(audioChannels);
            recorder.setAudioBitrate(audioBitrate);
            recorder.setSampleRate(sampleRate);
            recorder.setVideoOption("threads",threadNum);

            try {
                recorder.start();
            } catch (FrameRecorder.Exception e) {
                System.out.println("<<<<<<<<<<<<<recorder open failed>>>>>>>>>>>>>");
                e.printStackTrace();
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: media file saving failure");
                return;
            }
            long startTime = System.currentTimeMillis();
            long videoTS = 0;


            // Stops when the relayed stream ends or when exitcode is 1 at the top of a pass.
            while ((frame = grabber.grabFrame()) != null) {
                if (exitcode == 1) {
                    System.out.println("Closing the streaming *********");
                    break;
                }

                try {
                    {
                        videoTS = 1000 * (System.currentTimeMillis() - startTime);
                        if (videoTS > recorder.getTimestamp()) {

                            recorder.setTimestamp(videoTS);
                        }
                        recorder.record(frame);
                        grabber.flush();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            System.out.println("<<<<<<<<<<<<<<<<<<<< finish while loop >>>>>>>>>>>>>>>>>>>>");

        }
    }



    /**
     * Streams a local camera device. It opens /dev/ plus the given address through OpenCV with the
     * video4linux2 format, reads one frame to learn the size, then either saves a single snapshot
     * or encodes frames with openh264 into FLV, pushed to the streaming server for "main" or
     * written to a local file for "record". Each frame's timestamp comes from wall-clock time; the
     * loop ends on a null frame, a zero-size frame or exitcode 1, and a record failure is rethrown
     * to push.
     */
    public void webcamLiveStreamer(int frameRate, String addr, String stream) throws IOException,
            InterruptedException {

        System.out.println("starting OpenCVFrameGrabber grabber...");
        grabber_CV = new OpenCVFrameGrabber("/dev/"+addr);
        grabber_CV.setFormat("video4linux2");

        // 60 fps is requested from the device; the output rate is set separately from frameRate,
        // which push passes as 25.
        grabber_CV.setFrameRate(60);
        System.out.println("starting try...");
        try {
            grabber_CV.start();
        } catch (FrameGrabber.Exception e) {
            System.out.println("<<<<<<<<<<<<<failed to open web cam x 1st time>>>>>>>>>>>>>");
            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: access to usb/pi camera failure");
            return;
        }

        int width =-1;
        int height=-1;
        // This first frame only supplies the width and height for the recorder.
        Frame grabframe = grabber_CV.grab();
        width = grabframe.imageWidth;
        height =grabframe.imageHeight;
        grabber_CV.flush();


        if (stream.equals("snapshot")) {
            OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
            // Spins until the device returns a non-null frame, with no delay or limit between
            // attempts.
            while ((grabframe = grabber_CV.grabFrame()) == null) {}
            // The path has no folder, so the JPEG lands in the process's working directory rather
            // than Config.streamFolderSavePath, and filename is not set, so push does not report
            // it.
            opencv_imgcodecs.cvSaveImage("snapshot"+System.currentTimeMillis()+".jpg", converter.convert(grabframe));
            return;
        }

        System.out.println("((((((((((((((((((((((((((((((((Start Webcam Streaming or Recording))))))))))))))))))))))))))))))))))))");

        // "main" pushes to streamServer; "record" writes to a relative file name, which is also
        // outside the save folder and not stored in filename.
        if(stream.equals("main")) {
            recorder_CV = FrameRecorder.createDefault(streamServer, width, height);
        } else if(stream.equals("record")){
            recorder_CV = FrameRecorder.createDefault("record_stream" + System.currentTimeMillis() + ".mp4", width, height);
        }
        recorder_CV.setVideoOption("tune", "zerolatency");
        recorder_CV.setVideoOption("preset", "ultrafast");
        recorder_CV.setVideoOption("crf", "18");

        recorder_CV.setVideoBitrate(2000000);

        recorder_CV.setVideoOption("threads",threadNum);

        // The encoder is named explicitly as libopenh264, and the container is flv even for the
        // .mp4 record target, because an explicit format takes precedence over the file extension.
        recorder_CV.setVideoCodecName("libopenh264");
        recorder_CV.setFormat("flv");

        recorder_CV.setFrameRate(frameRate);
        // A GOP equal to the frame rate gives one keyframe per second: 25 frames at the 25 fps
        // push passes in.
        recorder_CV.setGopSize(frameRate);

        try {
            recorder_CV.start();
        } catch (FrameRecorder.Exception e) {
            System.out.println("<<<<<<<<<<<<<recorder open failed>>>>>>>>>>>>>");
            e.printStackTrace();

            CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "usb/pi camera: connection lost to the streaming server");
            return;
        }
        // startTime of 0 marks that no frame has arrived yet; unlike the IP streamer,
        // prevFpsChange is set together with it, so the first FPS log comes about five seconds in.
        long startTime = 0, prevFpsChange = 0, videoTS = 0, videoTSinSeconds = 0;
        int fps = 0;
        while ((grabframe = grabber_CV.grab()) != null) {
            if(startTime == 0) {
                startTime = System.currentTimeMillis();
                prevFpsChange = startTime;
            }
            videoTS = 1000 * (System.currentTimeMillis() - startTime);
            videoTSinSeconds = videoTS / 1000000;
            if(System.currentTimeMillis()-prevFpsChange > FPS_INTERVAL*1000) {
                fps /= FPS_INTERVAL;
                logger.info("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + ", FPS: " + fps);
                prevFpsChange = System.currentTimeMillis();
                fps = 0;
            }

            if (videoTS > recorder_CV.getTimestamp()) {

                recorder_CV.setTimestamp(videoTS);
            }
            // A zero-width or zero-height frame ends the session with a failure report but without
            // an exception.
            if (grabframe.imageWidth==0||grabframe.imageHeight==0){
                logger.error("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + " - Image width and height are 0");
                CameraUtils.sendCameraFailureReport(pojo.getCameraUUID(), "Image width and height are 0");
                break;
            }
            try {
                recorder_CV.record(grabframe);
                fps++;
            }catch (FrameRecorder.Exception e) {
                logger.warn("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + " - Recorder failed to record frame", e);
                // Rethrown after logging, so a failed frame ends the session through push's
                // generic catch, which reports an unknown error and marks the camera disconnected.
                throw e;
            }
            // The stop flag is checked after recording, so the frame grabbed on the pass that sees
            // exitcode 1 is still written.
            if (exitcode == 1) {
                logger.info("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + " - Closing the streaming *********");
                break;
            }
        }
        // grabframe is null only when the loop ended because the device stopped delivering frames;
        // both break paths leave it set.
        if (grabframe==null) {
            logger.error("Camera: "+pojo.getCameraUUID()+", Time(s): "+ videoTSinSeconds + " - Grabbed null frame, exited recording loop");
        }




    }

    /**
     * Posts a file as a multipart form to Config.s3UploadFileAPI, with the object key built from
     * s3KeyPrefix and the file name and the file read from the local save folder. The call blocks
     * until the response arrives, and the response is read as a string and discarded, so push goes
     * on to sendS3Update whatever the upload returned.
     */
    public void uploadFile(String bucket, String file) {

        Unirest.post(Config.s3UploadFileAPI)
                .field("bucketName", bucket)
                .field("keyName", s3KeyPrefix + file)
                .field("isPublic", "true")
                .field("myFile", new File(Config.streamFolderSavePath+"/"+file))
                .asString();
    }

}
