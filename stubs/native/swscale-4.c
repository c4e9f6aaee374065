// Stand-in for FFmpeg's libswscale, loaded before libVideo; nothing is called in it from Java.
