// Stand-in for FFmpeg's libavdevice, loaded before libVideo; nothing is called in it from Java.
