/* Stand-in for the device's echo-cancellation library libaec: nothing here calls into it, the
 * app only loads it. */
