// Stand-in for FFmpeg's libavutil, loaded before libVideo; nothing is called in it from Java.
