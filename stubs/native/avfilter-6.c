// Stand-in for FFmpeg's libavfilter, loaded before libVideo; nothing is called in it from Java.
