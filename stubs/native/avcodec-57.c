// Stand-in for FFmpeg's libavcodec, loaded before libVideo; nothing is called in it from Java.
