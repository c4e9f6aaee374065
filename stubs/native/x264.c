// Stand-in for the x264 encoder library, loaded before libVideo; nothing is called in it from Java.
