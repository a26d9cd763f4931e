// Stand-in for ShareSDK's WhatsApp platform (cn.sharesdk.whatsapp): its platform name.
package cn.sharesdk.whatsapp;

public final class WhatsApp {
    public static final String NAME = "WhatsApp";

    private WhatsApp() {
    }
}
