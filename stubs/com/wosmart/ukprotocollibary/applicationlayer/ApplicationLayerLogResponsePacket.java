// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerLogResponsePacket: a watch log answer (the simulated watch sends none).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerLogResponsePacket {
}
