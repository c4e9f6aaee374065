// Stand-in for FFmpeg's libswresample, loaded before libVideo; nothing is called in it from Java.
