/* Stand-in for the old AdMob SDK's banner sizes (an ad service, not rebuilt). */
package com.google.ads;

public enum AdSize {
    SMART_BANNER
}
