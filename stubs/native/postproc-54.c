// Stand-in for FFmpeg's libpostproc, loaded before libVideo; nothing is called in it from Java.
