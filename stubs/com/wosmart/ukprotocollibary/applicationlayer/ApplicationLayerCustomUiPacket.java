// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerCustomUiPacket: the custom watch-face setting, kept by the watch as the app sends it.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerCustomUiPacket {
}
