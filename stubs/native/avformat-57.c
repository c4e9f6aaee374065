// Stand-in for FFmpeg's libavformat, loaded before libVideo; nothing is called in it from Java.
