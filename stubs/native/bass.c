/*
 * Stand-in for libbass, the audio library the game ships with. It is not part of this project;
 * SexyActivity only loads it and the Java side calls nothing in it, so it holds nothing.
 */
