// Stand-in for the Tencent ad SDK's banner ADSize: the banner formats the code asks for.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
