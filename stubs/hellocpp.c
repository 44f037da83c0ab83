/* Stand-in for libhellocpp, the C++ game that HelloCpp loads; the game is not in this source.
   Built empty so that System.loadLibrary("hellocpp") succeeds. */
