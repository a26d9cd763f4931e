// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerMultiSportPacket: the watch's sport modes (the simulated watch sends none).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerMultiSportPacket {
}
