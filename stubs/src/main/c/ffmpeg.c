/*
 * Stand-in for libffmpeg.so, which DemonVideo loads before itself: the renderer stand-in needs
 * nothing from it, so this library is empty.
 */
