// Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook): its platform name.
package cn.sharesdk.facebook;

public final class Facebook {
    public static final String NAME = "Facebook";

    private Facebook() {
    }
}
